-- The store server's database (MariaDB). com.valvaza.mysql.System runs this file on a database
-- that has no store table yet. A column holds the field of the same name (x_id: the id of the
-- object in field x); data holds the whole object as a JSON document where a table has it.

-- Global

CREATE TABLE permission (
  permission_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(100) NOT NULL,
  description VARCHAR(255),
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE user (
  user_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT,
  first_name VARCHAR(100),
  last_name VARCHAR(100),
  email_address VARCHAR(255),
  password VARCHAR(255),
  employee_number VARCHAR(50),
  sms VARCHAR(255),
  locale VARCHAR(20),
  max_comp BIGINT DEFAULT -1,
  tip_weight INT DEFAULT 0,
  hourly_wages BIGINT DEFAULT 0,
  track1 BLOB,
  fmd BLOB,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE alert_system_param (
  name VARCHAR(100) PRIMARY KEY,
  value TEXT,
  date_updated DATETIME(3)
);

CREATE TABLE customer (
  customer_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  remote_id VARCHAR(100),
  name VARCHAR(255),
  first_name VARCHAR(100),
  last_name VARCHAR(100),
  email_address VARCHAR(255),
  home_number VARCHAR(50),
  cell_number VARCHAR(50),
  data LONGTEXT,
  date_created DATETIME(3),
  date_updated DATETIME(3),
  KEY (email_address),
  KEY (remote_id),
  KEY (name)
);

-- Stores

CREATE TABLE store (
  store_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  password VARCHAR(255),
  address VARCHAR(255),
  city VARCHAR(100),
  state VARCHAR(50),
  postal_code VARCHAR(20),
  tel_number VARCHAR(50),
  fax_number VARCHAR(50),
  website VARCHAR(255),
  time_zone VARCHAR(50),
  locale VARCHAR(20),
  receipt_locale VARCHAR(20),
  display_locale VARCHAR(20),
  announcer_locale VARCHAR(20),
  currency_code VARCHAR(3),
  batch_id BIGINT DEFAULT 0,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE store_param (
  store_id BIGINT NOT NULL,
  name VARCHAR(100) NOT NULL,
  value TEXT,
  PRIMARY KEY (store_id, name)
);

CREATE TABLE store_order_type (
  store_id BIGINT NOT NULL,
  order_type INT NOT NULL,
  position INT DEFAULT 0
);

CREATE TABLE store_payment_type (
  store_id BIGINT NOT NULL,
  payment_type INT NOT NULL,
  position INT DEFAULT 0,
  open_drawer BOOLEAN DEFAULT FALSE,
  allow_cash_back BOOLEAN DEFAULT FALSE,
  before_tax_only BOOLEAN DEFAULT FALSE,
  no_gratuity_by_default BOOLEAN DEFAULT FALSE,
  no_tip_line BOOLEAN DEFAULT FALSE,
  merchant_receipt BOOLEAN DEFAULT TRUE,
  customer_receipt BOOLEAN DEFAULT TRUE,
  prompt_for_receipt BOOLEAN DEFAULT FALSE
);

-- One row per batch: who opened and closed the store and when.
CREATE TABLE store_history (
  store_history_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  batch_id BIGINT NOT NULL,
  opened_by_id BIGINT,
  opened_from_id BIGINT,
  opened_on DATETIME(3),
  closed_by_id BIGINT,
  closed_on DATETIME(3),
  close_message TEXT,
  cash_in_amount BIGINT,
  credit_card_discount_rate BIGINT DEFAULT 0,
  online_credit_card_discount_rate BIGINT DEFAULT 0,
  debit_card_discount_rate BIGINT DEFAULT 0,
  UNIQUE KEY (store_id, batch_id)
);

CREATE TABLE key_store_manager (
  store_id BIGINT PRIMARY KEY,
  key_store_password VARCHAR(255),
  key_alias VARCHAR(255),
  key_password VARCHAR(255)
);

-- Users' roles and permissions in a store

CREATE TABLE role (
  role_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  job_title BOOLEAN DEFAULT FALSE,
  wait_staff BOOLEAN DEFAULT FALSE,
  hourly_wages BIGINT DEFAULT -1,
  tip_weight INT DEFAULT 0,
  role_group VARCHAR(100),
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE role_permission (
  role_id BIGINT NOT NULL,
  permission_id BIGINT NOT NULL,
  PRIMARY KEY (role_id, permission_id)
);

-- A row grants the user either a role or a permission in the store.
CREATE TABLE user_security (
  store_id BIGINT NOT NULL,
  user_id BIGINT NOT NULL,
  role_id BIGINT,
  permission_id BIGINT
);

-- Devices

CREATE TABLE terminal (
  terminal_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  number SMALLINT DEFAULT 1,
  network_name VARCHAR(100),
  area_id BIGINT,
  disabled_by_user_id BIGINT,
  disabled_by_user_on DATETIME(3),
  operating_system VARCHAR(100),
  architecture VARCHAR(100),
  cpus INT DEFAULT 0,
  ram BIGINT DEFAULT 0,
  sdk_version VARCHAR(50),
  app_version VARCHAR(50),
  lib_version VARCHAR(50),
  ip VARCHAR(50),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE terminal_param (
  terminal_id BIGINT NOT NULL,
  name VARCHAR(100) NOT NULL,
  value TEXT,
  PRIMARY KEY (terminal_id, name)
);

CREATE TABLE terminal_setup_history (
  terminal_setup_history_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  terminal_id BIGINT NOT NULL,
  name VARCHAR(255),
  version VARCHAR(100),
  date_created DATETIME(3)
);

CREATE TABLE payment_terminal (
  payment_terminal_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE payment_terminal_close (
  payment_terminal_close_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  batch_id BIGINT,
  payment_terminal_id BIGINT,
  closed_on DATETIME(3)
);

CREATE TABLE printer (
  printer_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  type INT,
  url VARCHAR(255),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE kitchen_display (
  kitchen_display_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  url VARCHAR(255),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE cash_drawer (
  cash_drawer_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE safe (
  safe_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  use_break_down BOOLEAN DEFAULT TRUE,
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE safe_deposit_withdrawal (
  safe_deposit_withdrawal_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  safe_id BIGINT NOT NULL,
  store_id BIGINT,
  currency_code VARCHAR(3),
  user_id BIGINT,
  date_created DATETIME(3)
);

-- Floor layout

CREATE TABLE area (
  area_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  description VARCHAR(255),
  rgb_background_color INT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE area_shape (
  area_shape_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  type INT,
  x INT,
  y INT,
  width INT,
  height INT,
  rgb_stroke_color INT,
  rgb_fill_color INT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE area_location (
  area_location_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  area_id BIGINT,
  position INT DEFAULT 0,
  area_shape_id BIGINT,
  name VARCHAR(100),
  short_name VARCHAR(20),
  x INT,
  y INT,
  seats INT DEFAULT 0,
  rgb_text_color INT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

-- Menu

CREATE TABLE tax (
  tax_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  description VARCHAR(255),
  percentage INT DEFAULT 0,
  type INT DEFAULT -1,
  rounding_method INT DEFAULT 3,
  before_loyalty BOOLEAN DEFAULT FALSE,
  tax_gratuity BOOLEAN DEFAULT FALSE,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE ingredient (
  ingredient_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  type BIGINT DEFAULT 0,
  measure_type INT,
  measure_unit INT,
  available_amount DOUBLE,
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE preparation_group (
  preparation_group_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  min_allowed INT DEFAULT 1,
  max_allowed INT DEFAULT 1,
  store_wide BOOLEAN DEFAULT FALSE,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE preparation (
  preparation_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  preparation_group_id BIGINT,
  position INT DEFAULT 0,
  name VARCHAR(100),
  price BIGINT DEFAULT 0,
  announcer_name VARCHAR(100),
  multiplier INT DEFAULT 100,
  prefix BOOLEAN DEFAULT FALSE,
  prep_time BIGINT DEFAULT 0,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE recipe (
  recipe_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  bar_code VARCHAR(100),
  available INT,
  selectable BOOLEAN DEFAULT TRUE,
  calories INT DEFAULT -1,
  prep_time BIGINT DEFAULT 0,
  announcer_name VARCHAR(100),
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE recipe_preparation_group (
  recipe_id BIGINT NOT NULL,
  preparation_group_id BIGINT NOT NULL,
  required BOOLEAN DEFAULT FALSE
);

CREATE TABLE recipe_ingredient (
  recipe_id BIGINT NOT NULL,
  ingredient_id BIGINT NOT NULL,
  quantity DOUBLE,
  required BOOLEAN DEFAULT FALSE,
  modifiable BOOLEAN DEFAULT FALSE
);

CREATE TABLE recipe_group (
  recipe_group_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  use_for_seat_count BOOLEAN DEFAULT FALSE,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE recipe_group_recipes (
  recipe_group_id BIGINT NOT NULL,
  recipe_id BIGINT NOT NULL,
  PRIMARY KEY (recipe_group_id, recipe_id)
);

-- class: com.valvaza.MainItem, SideItem, ComboItem or AdditionalIngredient
CREATE TABLE item (
  item_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  class VARCHAR(100) NOT NULL,
  name VARCHAR(100),
  description VARCHAR(255),
  recipe_id BIGINT,
  price BIGINT DEFAULT 0,
  side_count INT DEFAULT 0,
  shortcut INT DEFAULT -1,
  background_color INT DEFAULT -1,
  font_color INT DEFAULT -1,
  prompt_for_price BOOLEAN DEFAULT FALSE,
  prompt_for_quantity BOOLEAN DEFAULT FALSE,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE item_tax (
  item_id BIGINT NOT NULL,
  tax_id BIGINT NOT NULL,
  amount BIGINT NOT NULL
);

CREATE TABLE item_preparation (
  item_id BIGINT NOT NULL,
  preparation_id BIGINT NOT NULL,
  charge BIGINT DEFAULT 0
);

CREATE TABLE main_item_side (
  item_id BIGINT NOT NULL,
  side_item_id BIGINT NOT NULL
);

CREATE TABLE combo_group (
  combo_group_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE combo_group_item (
  combo_group_id BIGINT NOT NULL,
  item_id BIGINT NOT NULL,
  addition_price BIGINT DEFAULT 0,
  position INT DEFAULT 0
);

CREATE TABLE combo_item_main_item (
  item_id BIGINT NOT NULL,
  main_item_id BIGINT NOT NULL,
  position INT DEFAULT 0
);

CREATE TABLE combo_item_group (
  item_id BIGINT NOT NULL,
  combo_group_id BIGINT NOT NULL,
  item_count INT DEFAULT 1,
  position INT DEFAULT 0
);

CREATE TABLE menu (
  menu_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  position INT DEFAULT 0,
  name VARCHAR(100),
  group_side_buttons BOOLEAN DEFAULT TRUE,
  background_color INT DEFAULT -1,
  font_color INT DEFAULT -1,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

-- A section is in a menu, or in its parent section.
CREATE TABLE section (
  section_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  menu_id BIGINT,
  parent_section_id BIGINT,
  position INT DEFAULT 0,
  name VARCHAR(100),
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE section_item (
  section_id BIGINT NOT NULL,
  item_id BIGINT NOT NULL,
  position INT DEFAULT 0
);

CREATE TABLE menu_side_item (
  menu_id BIGINT NOT NULL,
  item_id BIGINT NOT NULL,
  position INT DEFAULT 0
);

CREATE TABLE menu_additional_ingredient (
  menu_id BIGINT NOT NULL,
  item_id BIGINT NOT NULL,
  position INT DEFAULT 0
);

-- days_of_week: seven 0/1 characters from Sunday
CREATE TABLE schedule (
  schedule_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  menu_id BIGINT,
  name VARCHAR(100),
  start_date DATETIME(3),
  end_date DATETIME(3),
  start_daily_time DATETIME(3),
  end_daily_time DATETIME(3),
  days_of_week VARCHAR(7),
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE comp (
  comp_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  percentage INT DEFAULT 10000,
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE discount (
  discount_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  amount BIGINT DEFAULT 0,
  loyalty_points_needed INT DEFAULT -1,
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

-- class: a class of com.valvaza.alert or com.valvaza.rule
CREATE TABLE alert (
  alert_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  class VARCHAR(100) NOT NULL,
  name VARCHAR(100),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE rule (
  rule_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  class VARCHAR(100) NOT NULL,
  name VARCHAR(100),
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE store_loyalty_promotion (
  store_loyalty_promotion_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  repeatable BOOLEAN DEFAULT FALSE,
  data LONGTEXT,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE store_loyalty_promotion_enrolled (
  store_loyalty_promotion_id BIGINT NOT NULL,
  customer_id BIGINT NOT NULL,
  store_id BIGINT NOT NULL,
  points_earned INT DEFAULT 0,
  date_created DATETIME(3),
  date_updated DATETIME(3),
  PRIMARY KEY (store_loyalty_promotion_id, customer_id)
);

CREATE TABLE store_loyalty_promotion_enrolled_item (
  store_loyalty_promotion_id BIGINT NOT NULL,
  customer_id BIGINT NOT NULL,
  selection_id BIGINT NOT NULL,
  store_id BIGINT NOT NULL,
  name VARCHAR(255),
  quantity INT DEFAULT 0,
  applied INT DEFAULT 0,
  date_created DATETIME(3),
  date_updated DATETIME(3),
  PRIMARY KEY (store_loyalty_promotion_id, customer_id, selection_id)
);

CREATE TABLE inventory_change_reason (
  inventory_change_reason_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT,
  name VARCHAR(100)
);

CREATE TABLE inventory_change (
  inventory_change_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  ingredient_id BIGINT NOT NULL,
  user_id BIGINT,
  reason BIGINT,
  description VARCHAR(255),
  old_value DOUBLE,
  new_value DOUBLE,
  date_created DATETIME(3)
);

-- Orders: the document of an order holds its selections, payments, discounts, taxes and rules;
-- their rows are for the reports.

CREATE TABLE customer_order (
  customer_order_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  batch_id BIGINT,
  type INT,
  area_id BIGINT,
  customer_id BIGINT,
  remote_id VARCHAR(100),
  name VARCHAR(255),
  description TEXT,
  close_date DATETIME(3),
  data LONGTEXT,
  date_created DATETIME(3),
  date_updated DATETIME(3),
  KEY (store_id, batch_id),
  KEY (customer_id)
);

CREATE TABLE selection (
  selection_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  customer_order_id BIGINT,
  class VARCHAR(100),
  remote_id VARCHAR(100),
  local_created DATETIME(3),
  ordered_by_id BIGINT,
  recipe_id BIGINT,
  quantity INT,
  total_amount BIGINT DEFAULT 0,
  complimentary_amount BIGINT DEFAULT 0,
  discount_amount BIGINT DEFAULT 0,
  ref_id BIGINT DEFAULT -1,
  date_created DATETIME(3),
  date_updated DATETIME(3),
  KEY (customer_order_id)
);

-- The statuses of the selections on the printers and kitchen displays (type Printer or
-- KitchenDisplay, announcer_id its id) that the terminals post (com.valvaza.AnnouncerStatus).
CREATE TABLE announcer_status (
  store_id BIGINT NOT NULL,
  batch_id BIGINT,
  announcer_id BIGINT,
  type VARCHAR(100),
  selection_remote_id VARCHAR(100),
  status INT,
  level INT,
  quantity INT,
  voided INT,
  local_created BIGINT,
  orig_local_created BIGINT,
  date_created DATETIME(3),
  KEY (store_id, batch_id)
);

CREATE TABLE payment (
  payment_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  customer_order_id BIGINT,
  store_id BIGINT,
  remote_id VARCHAR(100),
  type INT,
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE customer_order_discount (
  customer_order_discount_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  customer_order_id BIGINT,
  remote_id VARCHAR(100),
  name VARCHAR(255),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE order_activity_log (
  order_activity_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT,
  remote_id VARCHAR(100),
  order_id BIGINT,
  terminal_id BIGINT,
  user_id BIGINT,
  forced_by_id BIGINT,
  action INT,
  old_quantity INT,
  new_quantity INT,
  old_price BIGINT,
  new_price BIGINT,
  name VARCHAR(255),
  description TEXT,
  date_created DATETIME(3)
);

CREATE TABLE customer_activity_log (
  customer_activity_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT,
  remote_id VARCHAR(100),
  customer_id BIGINT,
  ref_id BIGINT,
  ref_name VARCHAR(255),
  action INT,
  old_points INT,
  new_points INT,
  name VARCHAR(255),
  description TEXT,
  date_created DATETIME(3)
);

CREATE TABLE activity_log (
  activity_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT,
  user VARCHAR(255),
  comment TEXT,
  date_created DATETIME(3)
);

-- Staff and cash

CREATE TABLE user_attendance (
  attendance_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  remote_id VARCHAR(100),
  last_updated BIGINT,
  user_id BIGINT,
  role_id BIGINT,
  start_date DATETIME(3),
  end_date DATETIME(3),
  cash_tips BIGINT DEFAULT 0,
  non_cash_tips BIGINT DEFAULT 0,
  delivery_charges BIGINT DEFAULT 0,
  tip_out BIGINT DEFAULT 0,
  hourly_wages BIGINT DEFAULT 0,
  gross_sales BIGINT DEFAULT 0,
  tax BIGINT DEFAULT 0,
  start_force_user_id BIGINT,
  start_force_reason VARCHAR(255),
  start_reconciled_date DATETIME(3),
  start_reconciled_user_id BIGINT,
  start_reconciled_note VARCHAR(255),
  end_reconciled_date DATETIME(3),
  end_reconciled_user_id BIGINT,
  end_reconciled_note VARCHAR(255),
  pay_period_start_date DATETIME(3),
  pay_period_end_date DATETIME(3),
  data LONGTEXT,
  date_created DATETIME(3),
  date_updated DATETIME(3),
  KEY (store_id, user_id, start_date)
);

CREATE TABLE cash_in_out (
  cash_in_out_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  batch_id BIGINT,
  user_id BIGINT,
  data LONGTEXT,
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE no_sale (
  no_sale_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  forced_by_id BIGINT,
  date DATETIME(3),
  terminal_id BIGINT,
  cash_drawer_id BIGINT,
  date_created DATETIME(3)
);

CREATE TABLE auth_request (
  auth_request_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  remote_id VARCHAR(100),
  data LONGTEXT,
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

CREATE TABLE message (
  message_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  creator_id BIGINT,
  type INT DEFAULT 0,
  name VARCHAR(255),
  description TEXT,
  valid_date DATETIME(3),
  expire_date DATETIME(3),
  data LONGTEXT,
  date_created DATETIME(3),
  date_updated DATETIME(3)
);

-- type: 0 to the kitchen displays, 1 to them with the order, 2 to the terminals
CREATE TABLE broadcast_message (
  broadcast_message_id BIGINT AUTO_INCREMENT PRIMARY KEY,
  store_id BIGINT NOT NULL,
  name VARCHAR(100),
  description TEXT,
  type INT DEFAULT 0,
  disabled DATETIME(3),
  date_created DATETIME(3),
  date_updated DATETIME(3)
);
