-- Tables of the service and their seed rows; re-runnable: it drops and creates every table.
DROP TABLE IF EXISTS user_nutrition, user_allergy, user_ingredient, menu_ingredient, menu, nutrition, allergy, ingredient, user, restaurant;

CREATE TABLE restaurant (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE user (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE ingredient (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), active INT NOT NULL DEFAULT 1);
CREATE TABLE allergy (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE nutrition (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255));
CREATE TABLE menu (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(255), restaurant_id INT NOT NULL, active INT NOT NULL DEFAULT 1);
CREATE TABLE menu_ingredient (id INT AUTO_INCREMENT PRIMARY KEY, menu_id INT NOT NULL, ingredient_id INT NOT NULL, active INT NOT NULL DEFAULT 1);
CREATE TABLE user_ingredient (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL, ingredient_id INT NOT NULL);
CREATE TABLE user_allergy (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL, allergy_id INT NOT NULL);
CREATE TABLE user_nutrition (id INT AUTO_INCREMENT PRIMARY KEY, user_id INT NOT NULL, nutrition_id INT NOT NULL);

INSERT INTO restaurant (id, name) VALUES (1, 'Restaurant 1');
INSERT INTO user (id, name) VALUES (1, 'User 1');
INSERT INTO ingredient (id, name, active) VALUES (1, 'Tomato', 1), (2, 'Peanut', 1), (3, 'Beef', 1), (4, 'Rice', 1);
INSERT INTO allergy (id, name) VALUES (1, 'Peanut allergy');
INSERT INTO nutrition (id, name) VALUES (1, 'Vegetarian');
