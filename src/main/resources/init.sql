-- Local H2 database of the touchscreen terminal, run by JdbcDataSource.init on every start.
-- Announcer (printer, kitchen display) statuses of the order selections, read back by
-- Printer and KitchenDisplay (where announcer_id=?).
CREATE TABLE IF NOT EXISTS announcer_status (
  store_id BIGINT,
  batch_id BIGINT,
  announcer_id BIGINT,
  type VARCHAR(255),
  selection_remote_id VARCHAR(255),
  status INT,
  level INT,
  quantity INT,
  voided INT,
  local_created BIGINT,
  orig_local_created BIGINT,
  date_created TIMESTAMP
);
