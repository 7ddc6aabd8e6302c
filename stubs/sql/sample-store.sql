-- Stand-in for the back office's data: the back office that sets up stores is not in the tree,
-- so this file makes one sample store to run the store server against. Load it after the schema
-- (src/main/resources/com/valvaza/mysql/schema.sql) into an empty database.
--
-- Store 1 "Sample Grill", password "sample". Users: manager alice@sample.example, password 1234,
-- employee number 100; server bob@sample.example, password 5678, employee number 200, whose
-- employee card's track 1 is "%EMPLOYEE200?"; shift lead carol@sample.example, password 9012,
-- employee number 300, job titles Manager and Server.

INSERT INTO permission (permission_id, name) VALUES
  (1, 'WEBSITE_LOGIN'), (2, 'STORE_LOGIN'), (3, 'NEW_ORDER'), (4, 'ADD_ITEM'), (5, 'REMOVE_ITEM'),
  (6, 'CLOSE_ORDER'), (7, 'PAY'), (8, 'PAY_CASH'), (9, 'PAY_CREDIT'), (10, 'VOID'),
  (11, 'NO_SALE'), (12, 'CLOSE_STORE'), (13, 'ALL_ORDERS'), (14, 'MODIFY_ITEM_PRICE'),
  (15, 'MODIFY_AVAILABILITY'), (16, 'MODIFY_BAR_CODE'), (17, 'CASH_IN_CASH_DRAWER'),
  (18, 'CASH_OUT_CASH_DRAWER'), (19, 'APPLY_PETTY_CASH'), (20, 'FORCE_CLOCK_IN'),
  (21, 'HANDLE_AUTH_REQUEST'), (22, 'PRINT_DAILY_REPORT'), (23, 'REDEEM_LOYALTY_POINTS'),
  (24, 'SWITCH_DEMO_MODE'), (25, 'ENABLE_DISABLE_TERMINAL'), (26, 'EXIT_APPLICATION'), (27, 'REPORT_TIPS'),
  (28, 'WINE_EMOTION_USER'), (29, 'ONLINE_ORDER_USER');

INSERT INTO store (store_id, name, password, address, city, state, postal_code, tel_number, time_zone, locale, currency_code, batch_id) VALUES
  (1, 'Sample Grill', 'sample', '1 Main Street', 'Springfield', 'IL', '62701', '555-0100', 'America/Chicago', 'en_US', 'USD', 1);

-- The terminal finds the server's handlers by these params; the server listens on port 8080, and
-- its REST app, where the terminals share the announcers' statuses, on 8081.
INSERT INTO store_param (store_id, name, value) VALUES
  (1, 'STORE_HANDLER_URL', 'http://localhost:8080/valvaza/StoreServlet'),
  (1, 'MENU_HANDLER_URL', 'http://localhost:8080/valvaza/MenuServlet'),
  (1, 'ORDER_HANDLER_URL', 'http://localhost:8080/valvaza/OrderServlet'),
  (1, 'AUTHENTICATE_HANDLER_URL', 'http://localhost:8080/valvaza/AuthenticateServlet'),
  (1, 'REST_API_URL', 'http://localhost:8081/rest'),
  (1, 'BEER_SAVER_ACCESS_TOKEN', 'sample-token'),
  (1, 'BEER_SAVER_LAST_BATCH_ID', '0'),
  (1, 'BEER_SAVER_LAST_UPDATED', '0'),
  (1, 'EMPLOYEE_NUMBER_LOGIN', 'true'),
  (1, 'MODULE_TIME_ATTENDANCE', 'true');

INSERT INTO store_order_type (store_id, order_type, position) VALUES (1, -3, 0), (1, -1, 1), (1, -104, 2);
INSERT INTO store_payment_type (store_id, payment_type, position, open_drawer, allow_cash_back) VALUES (1, 1, 0, TRUE, FALSE), (1, 2, 1, FALSE, FALSE);

INSERT INTO role (role_id, store_id, name, job_title, wait_staff, hourly_wages) VALUES
  (1, 1, 'Manager', TRUE, FALSE, 2000),
  (2, 1, 'Server', TRUE, TRUE, 500);
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission;
INSERT INTO role_permission (role_id, permission_id) VALUES (2, 2), (2, 3), (2, 4), (2, 6), (2, 7), (2, 8), (2, 9), (2, 27);

INSERT INTO user (user_id, store_id, first_name, last_name, email_address, password, employee_number, hourly_wages, track1) VALUES
  (1, 1, 'Alice', 'Manager', 'alice@sample.example', '1234', '100', 2000, NULL),
  (2, 1, 'Bob', 'Server', 'bob@sample.example', '5678', '200', 500, '%EMPLOYEE200?'),
  (3, 1, 'Carol', 'Lead', 'carol@sample.example', '9012', '300', 1000, NULL);
INSERT INTO user_security (store_id, user_id, role_id) VALUES (1, 1, 1), (1, 2, 2), (1, 3, 1), (1, 3, 2);

INSERT INTO area (area_id, store_id, name, description, rgb_background_color) VALUES (1, 1, 'Dining Room', 'Main floor', 16777215);
INSERT INTO area_shape (area_shape_id, store_id, type, x, y, width, height, rgb_stroke_color, rgb_fill_color) VALUES
  (1, 1, 1, 0, 0, 80, 80, 0, 13421772),
  (2, 1, 1, 0, 0, 80, 80, 0, 13421772);
INSERT INTO area_location (area_location_id, store_id, area_id, position, area_shape_id, name, short_name, x, y, seats, rgb_text_color) VALUES
  (1, 1, 1, 0, 1, 'Table 1', 'T1', 20, 20, 4, 0),
  (2, 1, 1, 1, 2, 'Table 2', 'T2', 140, 20, 2, 0);

-- Terminal 1's network name is localhost, the name by which the other terminals on this machine
-- call it (127.0.0.1 in their hosts file). Terminal 2 has no network name, so the other terminals
-- don't call it; its REST port differs from terminal 1's so both can run on one machine. Idle
-- sessions end after TS_SESSION_TIMEOUT seconds.
INSERT INTO terminal (terminal_id, store_id, name, number, network_name, area_id) VALUES
  (1, 1, 'Front Terminal', 1, 'localhost', 1),
  (2, 1, 'Back Terminal', 2, NULL, 1);
INSERT INTO terminal_param (terminal_id, name, value) VALUES
  (1, 'TS_SESSION_TIMEOUT', '120'),
  (2, 'TS_SESSION_TIMEOUT', '120'),
  (2, 'REST_API_PORT', '4446');
INSERT INTO cash_drawer (cash_drawer_id, store_id, name) VALUES (1, 1, 'Drawer 1');
INSERT INTO safe (safe_id, store_id, name, use_break_down) VALUES (1, 1, 'Office Safe', TRUE);

-- Percentages in hundredths of a percent; tax amounts in cents.
INSERT INTO tax (tax_id, store_id, name, percentage, type, rounding_method) VALUES (1, 1, 'Sales Tax', 700, 4, 2);

-- Measure type 1 (count), unit 1 (each).
INSERT INTO ingredient (ingredient_id, store_id, name, measure_type, measure_unit, available_amount) VALUES (1, 1, 'Beef Patty', 1, 1, 100);

INSERT INTO preparation_group (preparation_group_id, store_id, name, min_allowed, max_allowed) VALUES (1, 1, 'Temperature', 1, 1);
INSERT INTO preparation (preparation_id, store_id, preparation_group_id, position, name, price) VALUES
  (1, 1, 1, 0, 'Medium', 0),
  (2, 1, 1, 1, 'Well Done', 0);

INSERT INTO recipe (recipe_id, store_id, name, bar_code) VALUES
  (1, 1, 'Burger', NULL),
  (2, 1, 'Fries', NULL),
  (3, 1, 'Soda', '0123456789');
INSERT INTO recipe_preparation_group (recipe_id, preparation_group_id, required) VALUES (1, 1, TRUE);
INSERT INTO recipe_ingredient (recipe_id, ingredient_id, quantity, required, modifiable) VALUES (1, 1, 1, TRUE, FALSE);
INSERT INTO recipe_group (recipe_group_id, store_id, name) VALUES (1, 1, 'Food'), (2, 1, 'Drinks');
INSERT INTO recipe_group_recipes (recipe_group_id, recipe_id) VALUES (1, 1), (1, 2), (2, 3);

INSERT INTO item (item_id, store_id, class, name, recipe_id, price, side_count) VALUES
  (1, 1, 'com.valvaza.MainItem', 'Burger', 1, 1000, 1),
  (2, 1, 'com.valvaza.SideItem', 'Fries', 2, 0, 0),
  (3, 1, 'com.valvaza.MainItem', 'Soda', 3, 200, 0),
  (4, 1, 'com.valvaza.ComboItem', 'Burger Combo', NULL, 1100, 0);
INSERT INTO item_tax (item_id, tax_id, amount) VALUES (1, 1, 70), (3, 1, 14), (4, 1, 77);
INSERT INTO main_item_side (item_id, side_item_id) VALUES (1, 2);
INSERT INTO combo_group (combo_group_id, store_id, name) VALUES (1, 1, 'Combo Drink');
INSERT INTO combo_group_item (combo_group_id, item_id, addition_price) VALUES (1, 3, 0);
INSERT INTO combo_item_main_item (item_id, main_item_id) VALUES (4, 1);
INSERT INTO combo_item_group (item_id, combo_group_id, item_count) VALUES (4, 1, 1);

INSERT INTO menu (menu_id, store_id, name) VALUES (1, 1, 'Main Menu');
INSERT INTO section (section_id, store_id, menu_id, position, name) VALUES (1, 1, 1, 0, 'Burgers'), (2, 1, 1, 1, 'Drinks');
INSERT INTO section_item (section_id, item_id, position) VALUES (1, 1, 0), (1, 4, 1), (2, 3, 0);
INSERT INTO menu_side_item (menu_id, item_id) VALUES (1, 2);

INSERT INTO inventory_change_reason (inventory_change_reason_id, store_id, name) VALUES (1, 1, 'Spoiled'), (2, 1, 'Dropped');

-- Issue 12, handheld XML service: a handheld's terminal record, which a handheld takes by sending
-- the association code once (it then keeps its UID in TS_UID).
INSERT INTO terminal (terminal_id, store_id, name, number, network_name, area_id) VALUES (3, 1, 'Handheld', 3, NULL, 1);
INSERT INTO terminal_param (terminal_id, name, value) VALUES (3, 'ALLOW_ASSOCIATION', 'true'), (3, 'ASSOCIATION_CODE', '4711');
-- Terminal jobs of the business day, attendance, reports, customers, menu admin and messages: the
-- permissions they check, granted to the Manager role (their modules' params are set by their tests).
INSERT INTO permission (permission_id, name) VALUES
  (1101, 'VIEW_ATTENDANCE'), (1102, 'RECONCILE_SCHEDULE'), (1103, 'MODIFY_PRICING'), (1104, 'CUSTOMER_SETUP'),
  (1105, 'MODIFY_CUSTOMER'), (1106, 'VIEW_PHONEBOOK'), (1107, 'PRINT_SALES_STATUS_REPORT'),
  (1108, 'PRINT_SALES_BY_SERVER_REPORT'), (1109, 'PRINT_PAYMENTS_REPORT'), (1110, 'PRINT_SERVER_DETAIL_REPORT'),
  (1111, 'RECONCILE_INVENTORY'), (1112, 'SET_CUSTOMER_TRACK_INFO'), (1113, 'REPORT_ON_ANY_START_TIME');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE permission_id BETWEEN 1101 AND 1113;
-- The sections of the Daily report (without them it shows its header alone).
INSERT INTO store_param (store_id, name, value) VALUES (1, 'REPORT_SUMMARY_ORDERS_SECTION', 'true'), (1, 'REPORT_SUMMARY_PAYMENTS_SECTION', 'true'),
  (1, 'REPORT_SUMMARY_PAYMENTS_SUMMARY_SECTION', 'true'), (1, 'REPORT_SUMMARY_TAXES_SECTION', 'true'), (1, 'REPORT_SUMMARY_SALES_SECTION', 'true'),
  (1, 'REPORT_SUMMARY_STATS_SECTION', 'true'), (1, 'REPORT_SUMMARY_DISCOUNTS_SECTION', 'true'), (1, 'REPORT_SUMMARY_COMP_SECTION', 'true'),
  (1, 'REPORT_SUMMARY_SALES_BY_GROUP_SECTION', 'true'), (1, 'REPORT_SUMMARY_SALES_BY_GROUP_AFTER_COMP_SECTION', 'true'),
  (1, 'REPORT_SUMMARY_SALES_BY_AREA_SECTION', 'true'), (1, 'REPORT_SUMMARY_GROUP_SALES_BY_AREA_SECTION', 'true'),
  (1, 'REPORT_SUMMARY_CASH_OUT_SECTION', 'true'), (1, 'REPORT_SUMMARY_ITEMS_SOLD_SECTION', 'true'), (1, 'REPORT_SUMMARY_MISC_SECTION', 'true'),
  (1, 'REPORT_SUMMARY_LOYALTY_SECTION', 'true');
-- Terminal order jobs: a floor manager who starts on the table layout (Dave, dave@sample.example,
-- password 3456, employee number 900); the kitchen printer (Burger and Fries tickets, the changes
-- of an order only, so that a held line prints once fired) and the terminals' receipt printer,
-- both on the network printer stand-in at localhost:9109.
INSERT INTO permission (permission_id, name) VALUES (90, 'LOGIN_INIT_TABLE_LAYOUT'), (91, 'MOVE_ORDER'), (92, 'VIEW_HOSTESS_GUIDE'), (93, 'PRINT_ORDER'), (94, 'RE_PRINT_ORDER');
INSERT INTO role (role_id, store_id, name, job_title, wait_staff, hourly_wages) VALUES (9, 1, 'Floor Manager', TRUE, TRUE, 1500);
INSERT INTO role_permission (role_id, permission_id) SELECT 9, permission_id FROM permission;
INSERT INTO user (user_id, store_id, first_name, last_name, email_address, password, employee_number, hourly_wages, track1) VALUES
  (9, 1, 'Dave', 'Floor', 'dave@sample.example', '3456', '900', 1500, NULL);
INSERT INTO user_security (store_id, user_id, role_id) VALUES (1, 9, 9);
INSERT INTO role_permission (role_id, permission_id) VALUES (1, 93), (1, 94), (2, 93), (2, 94);
INSERT INTO printer (printer_id, store_id, name, type, url, data) VALUES (9, 1, 'Kitchen', 3, 'localhost:9109',
  '{"@c":"com.valvaza.Printer","@o":0,"f":{"id":9,"name":"Kitchen","type":3,"url":"localhost:9109","changesOnly":true,"recipes":{"@l":"java.util.Vector","@o":1,"v":[{"@e":"com.valvaza.Recipe","s":1,"id":1},{"@e":"com.valvaza.Recipe","s":1,"id":2}]}}}');
INSERT INTO terminal_param (terminal_id, name, value) VALUES
  (1, 'TS_PRINTER_CONNECTION_TYPE', 'TCP/IP'), (1, 'TS_PRINTER_URL', 'localhost:9109'),
  (2, 'TS_PRINTER_CONNECTION_TYPE', 'TCP/IP'), (2, 'TS_PRINTER_URL', 'localhost:9109');
INSERT INTO store_param (store_id, name, value) VALUES (1, 'SEAT_VIEW', 'true'), (1, 'SEAT_VIEW_SET_SEATS', 'true'), (1, 'COURSE_VIEW', 'true'), (1, 'SHOW_QUANTITY_BUTTONS', 'true');
INSERT INTO comp (comp_id, store_id, name, percentage) VALUES (9, 1, 'Manager Comp', 5000);
-- Kitchen displays (issue 16): the Bar shows Soda; the Grill shows Burger and Fries and depends on
-- the Bar. Their URLs name stations of the LS6 kitchen system (host:port, used where the store
-- param LOGIC_CONTROLS_HOST is set); a terminal whose network name is a kitchen display's URL
-- (this host's name) shows that display's grid instead of the login screen. A URL is resolved as a
-- host name, so it starts with no hex digit (a name such as bar:8888 is taken for an IPv6 address).
INSERT INTO kitchen_display (kitchen_display_id, store_id, name, url, data) VALUES
  (1, 1, 'Bar', 'pub:8888', '{"@c":"com.valvaza.KitchenDisplay","@o":0,"f":{"id":1,"name":"Bar","url":"pub:8888","recipes":{"@l":"java.util.Vector","@o":1,"v":[{"@e":"com.valvaza.Recipe","s":1,"id":3}]}}}'),
  (2, 1, 'Grill', 'grill:8888', '{"@c":"com.valvaza.KitchenDisplay","@o":0,"f":{"id":2,"name":"Grill","url":"grill:8888","recipes":{"@l":"java.util.Vector","@o":1,"v":[{"@e":"com.valvaza.Recipe","s":1,"id":1},{"@e":"com.valvaza.Recipe","s":1,"id":2}]},"dependentAnnouncers":{"@l":"java.util.Vector","@o":2,"v":[{"@e":"com.valvaza.KitchenDisplay","s":1,"id":1}]}}}');
INSERT INTO terminal_param (terminal_id, name, value) VALUES (1, 'TS_KVD_SHOW_BUMP_BAR', 'true'), (2, 'TS_KVD_SHOW_BUMP_BAR', 'true');
-- Terminal 4 is for the Bar's display, once it is named by the display's URL (pub:8888). A name with
-- a port is no address to call: the other terminals leave it out as they leave out a terminal in
-- demo mode (its param DEMO_MODE), but disabling a terminal calls each named one, so it ships
-- without a name. Its REST port is its own.
INSERT INTO terminal (terminal_id, store_id, name, number, network_name, area_id) VALUES (4, 1, 'Bar Display', 4, NULL, 1);
INSERT INTO terminal_param (terminal_id, name, value) VALUES (4, 'DEMO_MODE', 'true'), (4, 'REST_API_PORT', '4447'), (4, 'TS_KVD_SHOW_BUMP_BAR', 'true');
-- The pole display of terminal 1 (its device stand-in keeps and prints the lines).
INSERT INTO terminal_param (terminal_id, name, value) VALUES (1, 'TS_DISPLAY_PROTOCOL_TYPE', 'EPSON');
-- Payments, cash drawers, safes, tips, gift cards and deposits: the check, coupon and other
-- tenders, and the permissions to take, void and adjust payments, given to the Manager role.
INSERT INTO store_payment_type (store_id, payment_type, position, open_drawer, allow_cash_back) VALUES (1, 6, 2, TRUE, FALSE), (1, 5, 3, FALSE, FALSE), (1, 13, 4, FALSE, FALSE);
-- The credit and gift card payment handlers run on the terminals (their stand-in), served by
-- terminal 1 on its XML-RPC port: every terminal takes gift cards there (PAYMENT_GIFT_URL), and
-- terminal 2 credit cards (its param PAYMENT_CREDIT_URL); terminal 1 records a credit card
-- without a host.
INSERT INTO store_param (store_id, name, value) VALUES (1, 'PAYMENT_CREDIT_HOST', 'STANDIN'), (1, 'PAYMENT_GIFT_HOST', 'STANDIN'),
  (1, 'PAYMENT_GIFT_URL', 'http://localhost:9090/RPC2');
INSERT INTO terminal_param (terminal_id, name, value) VALUES (2, 'PAYMENT_CREDIT_URL', 'http://localhost:9090/RPC2');
-- The gift card tender (type 4), taken at the gift card handler where PAYMENT_GIFT_URL is set, and
-- the permission to take it, given to the Manager role.
INSERT INTO store_payment_type (store_id, payment_type, position, open_drawer, allow_cash_back) VALUES (1, 4, 8, FALSE, FALSE);
INSERT INTO permission (name) VALUES ('PAY_GIFT');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name = 'PAY_GIFT';
INSERT INTO permission (name) VALUES ('PAY_CHECK'), ('PAY_COUPON'), ('PAY_OTHER'), ('PAY_CREDIT_MANUAL'), ('ORDER_TIP_ADJUST'), ('TIP_ADJUST'),
  ('CASH_OUT_USER'), ('CASH_OUT_OTHERS'), ('CASH_OUT_USER_VIEW'), ('CASH_OUT_CASH_DRAWER_VIEW'), ('SAFE_ACCESS'), ('SAFE_VIEW');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name IN ('PAY_CHECK', 'PAY_COUPON', 'PAY_OTHER', 'PAY_CREDIT_MANUAL', 'ORDER_TIP_ADJUST', 'TIP_ADJUST',
  'CASH_OUT_USER', 'CASH_OUT_OTHERS', 'CASH_OUT_USER_VIEW', 'CASH_OUT_CASH_DRAWER_VIEW', 'SAFE_ACCESS', 'SAFE_VIEW');
-- Drawer 1 is terminal 1's, kicked through pin "0" of its receipt printer's drawer port.
UPDATE terminal SET data = '{"@c":"com.valvaza.Terminal","@o":0,"f":{"params":{"@c":"com.d2asystems.util.Params","@o":1,"f":{"params":{"@m":"java.util.HashMap","@o":2,"v":[]},"transientParams":{"@m":"java.util.HashMap","@o":3,"v":[]},"paramDateUpdated":{"@d":0,"c":"java.util.Date"},"transientParamDateUpdated":{"@d":0,"c":"java.util.Date"}}},"dateLastRefresh":null,"area":{"@e":"com.valvaza.Area","s":1,"id":1},"areaDisplayed":null,"paymentTerminal":null,"retrieveLog":false,"retrieveAllLogs":false,"command":null,"pendingSetups":{"@l":"java.util.Vector","@o":4,"v":[]},"removedSetups":{"@l":"java.util.Vector","@o":5,"v":[]},"networkName":"localhost","cashDrawers":{"@l":"java.util.Vector","@o":6,"v":[{"@c":"com.valvaza.Terminal$TerminalCashDrawer","@o":7,"f":{"cashDrawer":{"@e":"com.valvaza.CashDrawer","s":1,"id":1},"url":"0","this$0":{"@r":0}}}]},"number":1,"id":1,"name":"Front Terminal","updated":false,"madeWithoutFactory":false}}' WHERE terminal_id = 1;
-- Payment terminals (issue 14): two devices that the terminals without one of their own share
-- (MOBILE): a Verifone, the stand-in com.verifone.standin.Device on 127.0.0.1:9501, and a PAX,
-- whose POSLink stand-in (com.pax.poslink) answers in the terminal's own JVM. Both take debit
-- cards (SUPPORTS_DEBIT): a debit sale runs on the one picked from their list, while credit and
-- gift cards stay with the processor's stand-in (the payment types' URLs above); their admin jobs
-- (register, unregister, close, close all) are on the admin screen's PAYMENT_TERMINAL.
-- The store takes debit cards (type 3) and credit authorizations (type 10, which the payment screen
-- offers only where a payment terminal takes them).
INSERT INTO store_payment_type (store_id, payment_type, position, open_drawer, allow_cash_back) VALUES (1, 3, 5, FALSE, FALSE), (1, 10, 6, FALSE, FALSE);
INSERT INTO payment_terminal (payment_terminal_id, store_id, name, data) VALUES
  (1, 1, 'Counter Verifone', '{"@c":"com.valvaza.PaymentTerminal","@o":0,"f":{"params":{"@c":"com.d2asystems.util.Params","@o":1,"f":{"params":{"@m":"java.util.HashMap","@o":2,"v":[["PORT","9501"],["IP","127.0.0.1"],["TYPE","com.valvaza.terminal.verifone.TerminalClient"],["MOBILE","true"],["SUPPORTS_DEBIT","true"]]},"transientParams":{"@m":"java.util.HashMap","@o":3,"v":[]},"paramDateUpdated":{"@d":1797465600000,"c":"java.util.Date"},"transientParamDateUpdated":{"@d":1797465600000,"c":"java.util.Date"}}},"id":1,"name":"Counter Verifone","description":null,"dateCreated":{"@d":1797465600000,"c":"java.util.Date"},"dateUpdated":{"@d":1797465600000,"c":"java.util.Date"},"disabled":null,"parent":null,"updated":false,"madeWithoutFactory":false}}'),
  (2, 1, 'Patio PAX', '{"@c":"com.valvaza.PaymentTerminal","@o":0,"f":{"params":{"@c":"com.d2asystems.util.Params","@o":1,"f":{"params":{"@m":"java.util.HashMap","@o":2,"v":[["PORT","10009"],["IP","127.0.0.1"],["TYPE","com.valvaza.terminal.pax.TerminalClient"],["MOBILE","true"],["SUPPORTS_DEBIT","true"]]},"transientParams":{"@m":"java.util.HashMap","@o":3,"v":[]},"paramDateUpdated":{"@d":1797465600000,"c":"java.util.Date"},"transientParamDateUpdated":{"@d":1797465600000,"c":"java.util.Date"}}},"id":2,"name":"Patio PAX","description":null,"dateCreated":{"@d":1797465600000,"c":"java.util.Date"},"dateUpdated":{"@d":1797465600000,"c":"java.util.Date"},"disabled":null,"parent":null,"updated":false,"madeWithoutFactory":false}}');
INSERT INTO discount (discount_id, store_id, name, amount, data) VALUES (9, 1, 'Coupon', 300,
  '{"@c":"com.valvaza.Discount","@o":0,"f":{"id":9,"name":"Coupon","amount":300,"types":{"@l":"java.util.Vector","@o":1,"v":[{"@n":"java.lang.Integer","v":"-3"},{"@n":"java.lang.Integer","v":"-1"}]}}}');
INSERT INTO broadcast_message (broadcast_message_id, store_id, name, description, type) VALUES
  (1, 1, 'Kitchen closing', 'The kitchen closes in 15 minutes.', 2);
-- Kitchen video display (issue 16): a message sent from the display's menu and one about the order chosen on it.
INSERT INTO broadcast_message (broadcast_message_id, store_id, name, description, type) VALUES
  (2, 1, 'Need a runner', 'The grill needs a runner.', 0), (3, 1, 'Order ready', 'An order is ready at the grill.', 1);
-- Void, transfer and delivery (issue 9b): delivery orders, the driver Erin (password 7890, employee
-- number 950), and the void (CANCEL_ORDER), transfer and driver permissions, given to the Manager role.
-- Customer accounts are on: a delivery or take-out order's Customer button.
INSERT INTO store_order_type (store_id, order_type, position) VALUES (1, -2, 3);
INSERT INTO store_param (store_id, name, value) VALUES (1, 'MODULE_CUSTOMER_ACCOUNTS', 'true');
INSERT INTO permission (name) VALUES ('TRANSFER_ORDER'), ('TRANSFER_OWN_ORDER'), ('ASSIGN_DRIVER'), ('DELIVERY_DRIVER'), ('CANCEL_ORDER');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name IN ('TRANSFER_ORDER', 'TRANSFER_OWN_ORDER', 'ASSIGN_DRIVER', 'CANCEL_ORDER');
INSERT INTO role (role_id, store_id, name, job_title, wait_staff, hourly_wages) VALUES (10, 1, 'Driver', TRUE, FALSE, 700);
INSERT INTO role_permission (role_id, permission_id) SELECT 10, permission_id FROM permission WHERE name IN ('STORE_LOGIN', 'DELIVERY_DRIVER');
INSERT INTO user (user_id, store_id, first_name, last_name, email_address, password, employee_number, hourly_wages, track1) VALUES
  (10, 1, 'Erin', 'Driver', 'erin@sample.example', '7890', '950', 700, NULL);
INSERT INTO user_security (store_id, user_id, role_id) VALUES (1, 10, 10);
-- Quick sale (issue 9b): the counter clerk Quinn (password 2468, employee number 960), whose login
-- starts a quick sale (LOGIN_AUTO_QS).
INSERT INTO permission (name) VALUES ('LOGIN_AUTO_QS');
INSERT INTO role (role_id, store_id, name, job_title, wait_staff, hourly_wages) VALUES (11, 1, 'Counter', TRUE, FALSE, 600);
INSERT INTO role_permission (role_id, permission_id) SELECT 11, permission_id FROM permission WHERE name IN ('STORE_LOGIN', 'NEW_ORDER', 'ADD_ITEM', 'REMOVE_ITEM', 'LOGIN_AUTO_QS');
INSERT INTO user (user_id, store_id, first_name, last_name, email_address, password, employee_number, hourly_wages, track1) VALUES
  (11, 1, 'Quinn', 'Counter', 'quinn@sample.example', '2468', '960', 600, NULL);
INSERT INTO user_security (store_id, user_id, role_id) VALUES (1, 11, 11);
-- Enrolling an employee's card (issue 11): the SETUP permission (the admin screen's Setup), given
-- to the Manager role.
INSERT INTO permission (name) VALUES ('SETUP');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name = 'SETUP';
-- Cash drawers (issue 10e): the interim deposit and the cash-out of a drawer whose cash-out was
-- postponed (the smart safe's), given to the Manager role.
INSERT INTO permission (name) VALUES ('MAKE_INTERIM_DEPOSIT'), ('CASH_OUT_CASH_DRAWER_POSTPONED');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name IN ('MAKE_INTERIM_DEPOSIT', 'CASH_OUT_CASH_DRAWER_POSTPONED');
-- Map, print by seats and pay cash from the orders list (issue 9e): paying an order in cash from the
-- home screen's list (ORDER_LIST_PAY_CASH), and closing the delivery map without a zone, which
-- then asks the charge (VOID_DELIVERY_CHARGE), given to the Manager role.
INSERT INTO permission (name) VALUES ('ORDER_LIST_PAY_CASH'), ('VOID_DELIVERY_CHARGE');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name IN ('ORDER_LIST_PAY_CASH', 'VOID_DELIVERY_CHARGE');
-- Tip pooling and cashiers (issue 10d): the permissions to make and cash out tip pools and to
-- assign and deassign the cashiers of a cash drawer, given to the Manager role.
INSERT INTO permission (name) VALUES ('ADD_TIP_POOL'), ('CASH_OUT_TIP_POOL'), ('ASSIGN_CASH_DRAWER'), ('DEASSIGN_CASH_DRAWER'),
  ('ASSIGN_OTHERS_CASH_DRAWER'), ('DEASSIGN_OTHERS_CASH_DRAWER');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name IN ('ADD_TIP_POOL', 'CASH_OUT_TIP_POOL',
  'ASSIGN_CASH_DRAWER', 'DEASSIGN_CASH_DRAWER', 'ASSIGN_OTHERS_CASH_DRAWER', 'DEASSIGN_OTHERS_CASH_DRAWER');
-- Cash in and out of the drawers, the safe and tip pooling are on; cash is taken whether or not a
-- drawer is cashed in (CASH_HANDLING_MODE 0).
INSERT INTO store_param (store_id, name, value) VALUES (1, 'MODULE_CASH_IN_OUT', 'true'), (1, 'MODULE_SAFE', 'true'), (1, 'MODULE_TIP_POOLING', 'true'),
  (1, 'CASH_HANDLING_MODE', '0');
-- Sides, combo choices, comments, hold and fire (issue 9c): a second side on the menu (Salad,
-- which the kitchen printer makes too) and a second drink to choose in the Burger Combo (Lemonade).
-- Hold and fire is on (MODULE_FIRE_HOLD).
INSERT INTO store_param (store_id, name, value) VALUES (1, 'MODULE_FIRE_HOLD', 'true');
INSERT INTO recipe (recipe_id, store_id, name, bar_code) VALUES (4, 1, 'Salad', NULL), (5, 1, 'Lemonade', NULL);
INSERT INTO recipe_group_recipes (recipe_group_id, recipe_id) VALUES (1, 4), (2, 5);
INSERT INTO item (item_id, store_id, class, name, recipe_id, price, side_count) VALUES
  (5, 1, 'com.valvaza.SideItem', 'Salad', 4, 0, 0),
  (6, 1, 'com.valvaza.MainItem', 'Lemonade', 5, 250, 0);
INSERT INTO item_tax (item_id, tax_id, amount) VALUES (6, 1, 18);
INSERT INTO menu_side_item (menu_id, item_id) VALUES (1, 5);
INSERT INTO section_item (section_id, item_id, position) VALUES (2, 6, 1);
INSERT INTO combo_group_item (combo_group_id, item_id, addition_price) VALUES (1, 6, 50);
UPDATE printer SET data = REPLACE(data, '{"@e":"com.valvaza.Recipe","s":1,"id":2}]', '{"@e":"com.valvaza.Recipe","s":1,"id":2},{"@e":"com.valvaza.Recipe","s":1,"id":4}]') WHERE printer_id = 9;
-- Order charges (issue 9d): catering orders (type -11), which the store's percentage rule gives an
-- 18% service charge when they start.
INSERT INTO store_order_type (store_id, order_type, position) VALUES (1, -11, 4);
INSERT INTO rule (rule_id, store_id, class, name, data) VALUES (1, 1, 'com.valvaza.rule.PercentageDefaultItem', 'Service charge',
  '{"@c":"com.valvaza.rule.PercentageDefaultItem","@o":0,"f":{"id":1,"name":"Service charge","params":{"@c":"com.d2asystems.util.Params","@o":1,"f":{"params":{"@m":"java.util.HashMap","@o":2,"v":[["PERCENTAGE","1800"],["ROUNDING_METHOD","2"],["ORDER_TYPE_1","-11"]]},"transientParams":{"@m":"java.util.HashMap","@o":3,"v":[]},"paramDateUpdated":{"@d":0,"c":"java.util.Date"},"transientParamDateUpdated":{"@d":0,"c":"java.util.Date"}}}}}');
-- Store messages (issue 11d): two messages to the host Mia (password 4321, employee number 970,
-- a Server), shown at her clock-in; only the Manager role may snooze them (SNOOZE_MESSAGE).
INSERT INTO permission (name) VALUES ('SNOOZE_MESSAGE');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name = 'SNOOZE_MESSAGE';
INSERT INTO user (user_id, store_id, first_name, last_name, email_address, password, employee_number, hourly_wages, track1) VALUES
  (1104, 1, 'Mia', 'Host', 'mia@sample.example', '4321', '970', 500, NULL);
INSERT INTO user_security (store_id, user_id, role_id) VALUES (1, 1104, 2);
INSERT INTO message (message_id, store_id, type, name, description, valid_date, data) VALUES
  (1104, 1, 0, 'Staff meeting', 'Staff meeting on Monday at 9.', '2026-01-01 00:00:00',
  '{"@c":"com.valvaza.Message","@o":0,"f":{"id":1104,"name":"Staff meeting","description":"Staff meeting on Monday at 9.","validDate":{"@d":1767225600000,"c":"java.util.Date"},"recipients":{"@l":"java.util.Vector","@o":1,"v":[{"@e":"com.valvaza.User","s":1,"id":1104}]},"dateCreated":{"@d":1767225600000,"c":"java.util.Date"},"dateUpdated":{"@d":1767225600000,"c":"java.util.Date"}}}'),
  (1105, 1, 0, 'New uniforms', 'New uniforms are in the office.', '2026-01-01 00:00:00',
  '{"@c":"com.valvaza.Message","@o":0,"f":{"id":1105,"name":"New uniforms","description":"New uniforms are in the office.","validDate":{"@d":1767225600000,"c":"java.util.Date"},"recipients":{"@l":"java.util.Vector","@o":1,"v":[{"@e":"com.valvaza.User","s":1,"id":1104}]},"dateCreated":{"@d":1767225600000,"c":"java.util.Date"},"dateUpdated":{"@d":1767225600000,"c":"java.util.Date"}}}');
-- Customers' loyalty (issue 11d): the customer Lou Loyal (home phone 5550144) with 120 loyalty
-- points, enrolled in the loyalty promotion "Burger Club", in which he earned 20 points with three
-- Burgers (their tests turn the module MODULE_LOYALTY on).
INSERT INTO customer (customer_id, name, home_number, data) VALUES (1104, 'Lou Loyal', '5550144',
  '{"@c":"com.valvaza.Customer","@o":0,"f":{"id":1104,"name":"Lou Loyal","homeNumber":"5550144","customerStoreGroupAccountInfo":{"@m":"java.util.HashMap","@o":1,"v":[[{"@s":1},{"@c":"com.valvaza.Customer$CustomerStoreGroupAccountInfo","@o":2,"f":{"loyaltyPoints":120,"lifetimeLoyaltyPoints":120,"this$0":{"@r":0}}}]]}}}');
INSERT INTO store_loyalty_promotion (store_loyalty_promotion_id, store_id, name, repeatable) VALUES (1104, 1, 'Burger Club', TRUE);
INSERT INTO store_loyalty_promotion_enrolled (store_loyalty_promotion_id, customer_id, store_id, points_earned) VALUES (1104, 1104, 1, 20);
INSERT INTO store_loyalty_promotion_enrolled_item (store_loyalty_promotion_id, customer_id, selection_id, store_id, name, quantity, applied) VALUES (1104, 1104, 1, 1, 'Burger', 3, 0);
-- Deposits (issue 10c): the bill tender, which charges a customer's account at the bill host (the
-- stand-in com.d2asystems.host.standin.Accounts, at the store param PAYMENT_BILL_URL that its test
-- sets), and the permission to take it, given to the Manager role.
INSERT INTO store_payment_type (store_id, payment_type, position, open_drawer, allow_cash_back) VALUES (1, 7, 7, FALSE, FALSE);
INSERT INTO permission (name) VALUES ('PAY_BILL');
INSERT INTO role_permission (role_id, permission_id) SELECT 1, permission_id FROM permission WHERE name IN ('PAY_BILL');
-- Ingredients and extras (issue 9f): the Burger's Lettuce and Onions, which may be left out or put
-- on the side, and its Bun, which is required; Cheese, an extra of the Main Menu at 0.75.
INSERT INTO ingredient (ingredient_id, store_id, name, measure_type, measure_unit, available_amount) VALUES
  (1961, 1, 'Lettuce', 1, 1, 100), (1962, 1, 'Onions', 1, 1, 100), (1963, 1, 'Cheese', 1, 1, 100), (1964, 1, 'Bun', 1, 1, 100);
INSERT INTO recipe_ingredient (recipe_id, ingredient_id, quantity, required, modifiable) VALUES
  (1, 1961, 1, FALSE, TRUE), (1, 1962, 1, FALSE, TRUE), (1, 1964, 1, TRUE, TRUE);
INSERT INTO recipe (recipe_id, store_id, name, bar_code) VALUES (1963, 1, 'Cheese', NULL);
INSERT INTO recipe_ingredient (recipe_id, ingredient_id, quantity, required, modifiable) VALUES (1963, 1963, 1, TRUE, FALSE);
INSERT INTO item (item_id, store_id, class, name, recipe_id, price, side_count) VALUES (1963, 1, 'com.valvaza.AdditionalIngredient', 'Cheese', 1963, 75, 0);
INSERT INTO menu_additional_ingredient (menu_id, item_id, position) VALUES (1, 1963, 0);
-- Repeat Rewards (issue 21): the store's rewards discount, which PrisaTia takes for a redemption, and Rita Member (phone 5550121) with the PrisaTia card number RR2101.
INSERT INTO discount (discount_id, store_id, name, amount, data) VALUES (2101, 1, 'Repeat Rewards', 500, '{"@c":"com.valvaza.Discount","@o":0,"f":{"id":2101,"name":"Repeat Rewards","amount":500,"types":{"@l":"java.util.Vector","@o":1,"v":[{"@n":"java.lang.Integer","v":"-3"},{"@n":"java.lang.Integer","v":"-1"},{"@n":"java.lang.Integer","v":"-2"}]}}}');
INSERT INTO customer (customer_id, name, home_number, data) VALUES (2101, 'Rita Member', '5550121', '{"@c":"com.valvaza.Customer","@o":0,"f":{"id":2101,"name":"Rita Member","homeNumber":"5550121","customerStoreGroupAccountInfo":{"@m":"java.util.HashMap","@o":1,"v":[[{"@s":1},{"@c":"com.valvaza.Customer$CustomerStoreGroupAccountInfo","@o":2,"f":{"cardNumber":"RR2101","this$0":{"@r":0}}}]]}}}');
