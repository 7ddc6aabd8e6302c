-- Stand-in for the WineEmotion dispensers' database (winestormexternal), which the terminal's
-- WineEmotionManager reads: the four tables and the columns it reads, on the local MariaDB. The
-- dispensers record each pour or card transaction as a row of TRANSACTIONS_EXPO (ACTION 1 taste,
-- 4 card recharge, 7 card deposit, 8 deposit refund, 9 balance refund; POUR_VALUE in cents,
-- POUR_MLS in millilitres; CARD_KIND Vip, User, Loyalty, Service or Restaurant) with a row of
-- TRANSACTIONS of the same ID naming the card; CARDS and PERSONS hold the cards and their owners.
--
--   mysql -uroot -h127.0.0.1 < stubs/sql/winestormexternal.sql
--
-- The terminal reaches it by the store params WINE_EMOTION_HOST=127.0.0.1,
-- WINE_EMOTION_USERNAME and WINE_EMOTION_PASSWORD, and the terminal param WINE_EMOTION_PORT=3306.

CREATE DATABASE IF NOT EXISTS winestormexternal;
USE winestormexternal;

CREATE TABLE IF NOT EXISTS PERSONS (
  ID INT PRIMARY KEY AUTO_INCREMENT,
  FIRST_NAME VARCHAR(64),
  LAST_NAME VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS CARDS (
  ID VARCHAR(32) PRIMARY KEY,
  OWNER_ID INT NULL REFERENCES PERSONS (ID)
);

CREATE TABLE IF NOT EXISTS TRANSACTIONS (
  ID INT PRIMARY KEY AUTO_INCREMENT,
  CARD_ID VARCHAR(32) NOT NULL REFERENCES CARDS (ID)
);

CREATE TABLE IF NOT EXISTS TRANSACTIONS_EXPO (
  ID INT PRIMARY KEY REFERENCES TRANSACTIONS (ID),
  ACTION INT NOT NULL,
  WINE_NAME VARCHAR(128),
  POUR_VALUE BIGINT NOT NULL DEFAULT 0,
  POUR_MLS INT NOT NULL DEFAULT 0,
  CARD_KIND VARCHAR(16) NOT NULL
);
