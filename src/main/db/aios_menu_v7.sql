-- Schema of assets/aios_menu_v7.db, the database Database.checkDataBase copies on first run.
-- No data but one splash row. abstracts is created nowhere in the code: its columns are those of the INSERT in
-- Database.parseAbstracts plus can_delete_agenda, INTEGER where the readers use getInt or compare
-- numbers, TEXT elsewhere. The other tables are read before the code's own CREATE runs; their
-- columns are those of that CREATE.

CREATE TABLE abstracts (
  abs_id INTEGER,
  abs_no INTEGER,
  abs_type TEXT,
  authors TEXT,
  category TEXT,
  category_id INTEGER,
  ci_ca_user_id TEXT,
  ci_ca_user_name TEXT,
  comments TEXT,
  created_at TEXT,
  deleted_at TEXT,
  end_by TEXT,
  evaluation_order_by INTEGER,
  hall TEXT,
  hall_id INTEGER,
  is_already_published INTEGER,
  is_consider_hp INTEGER,
  is_in_agenda INTEGER,
  is_in_india INTEGER,
  is_searched INTEGER,
  judges TEXT,
  keynote_abs_id INTEGER,
  lab_research INTEGER,
  level TEXT,
  m1 INTEGER,
  m2 INTEGER,
  m3 INTEGER,
  m4 INTEGER,
  m5 INTEGER,
  mark_id INTEGER,
  mark_update_count INTEGER,
  marks_total INTEGER,
  misc1 TEXT,
  misc2 TEXT,
  name_in_grid TEXT,
  order_by INTEGER,
  pa_user_id TEXT,
  pa_user_name TEXT,
  panel_discussion INTEGER,
  parent_category TEXT,
  parent_category_id INTEGER,
  platform_id TEXT,
  presentation_type TEXT,
  presentation_type_id INTEGER,
  resume TEXT,
  selection_type TEXT,
  selection_type_id INTEGER,
  sno INTEGER,
  start_by TEXT,
  status_id INTEGER,
  submitted_at TEXT,
  sync_at TEXT,
  synopsis TEXT,
  title TEXT,
  update_count INTEGER,
  updated_at TEXT,
  user_id INTEGER,
  user_name TEXT,
  can_delete_agenda INTEGER
);

-- Database.createMenuTable
CREATE TABLE menu_table (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  title TEXT DEFAULT NULL,
  description TEXT DEFAULT NULL,
  new_update INT DEFAULT NULL,
  color TEXT DEFAULT NULL,
  parent_id TEXT DEFAULT NULL,
  image TEXT DEFAULT NULL,
  page_id INTEGER DEFAULT  0,
  navigation_menu INTEGER DEFAULT 0,
  menu_icon TEXT DEFAULT NULL,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL,
  banner_asset_id INTEGER DEFAULT 0,
  is_visible INTEGER DEFAULT 1,
  order_by INTEGER DEFAULT 0
);

-- Database.createPageTable
CREATE TABLE pages (
  page_id INTEGER PRIMARY KEY AUTOINCREMENT,
  page_type TEXT DEFAULT NULL,page_data TEXT DEFAULT NULL ,
  page_name TEXT DEFAULT NULL,
  type_ TEXT DEFAULT NULL, result_type TEXT DEFAULT NULL,
  section_id INTEGER DEFAULT 0, selection_type TEXT DEFAULT NULL,
  parent_category_id INTEGER DEFAULT 0,
  selection_type_id TEXT DEFAULT NULL ,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL ,
  is_visible INTEGER DEFAULT 1,
  back_to_main INTEGER DEFAULT 0
);

-- Database.createAssetTable
CREATE TABLE asset (
  asset_id INTEGER PRIMARY KEY AUTOINCREMENT,
  asset_name TEXT DEFAULT NULL,asset_data TEXT DEFAULT NULL,
  asset_type TEXT DEFAULT NULL,
  content_type TEXT DEFAULT NULL ,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL,
  is_visible INTEGER DEFAULT 1
);

-- Database.createPAMTable
CREATE TABLE page_asset_map (
  pam_id INTEGER PRIMARY KEY AUTOINCREMENT,
  asset_id INTEGER DEFAULT 0,
  page_id INTEGER DEFAULT 0 ,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL,
  is_visible INTEGER DEFAULT 1
);

-- Database.createSplashScreenTable
CREATE TABLE splash_screen (
  splash_id INTEGER PRIMARY KEY AUTOINCREMENT,
  image_name TEXT DEFAULT NULL,
  image_data TEXT DEFAULT NULL,
  image_width TEXT DEFAULT NULL,
  image_height TEXT DEFAULT NULL,
  device_type TEXT DEFAULT NULL,
  screen_type TEXT DEFAULT NULL,
  screen_size TEXT DEFAULT NULL,
  is_visible INTEGER DEFAULT 1 ,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL
);

-- The one bundled row, a splash (a white pixel, dated long ago): HomeScreenActivity syncs splash rows only
-- when one is stored, sending its updated_at, so the first launch fetches the server's newer row in its place.
INSERT INTO splash_screen (splash_id, image_name, image_data, image_width, image_height, device_type, screen_type,
  screen_size, is_visible, created_at, updated_at, deleted_at)
VALUES (1, 'splash.png', 'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC',
  '1080', '1920', 'android', 'portrait', '4.0', 1, '2000-01-01 00:00:00', '2000-01-01 00:00:00', NULL);

-- Database.CreateFeedbackTable
CREATE TABLE feedbacks(
  feedback_id INTEGER PRIMARY KEY AUTOINCREMENT,
  user_id INTEGER  NOT NULL,
  abs_id INTEGER  DEFAULT NULL,
  feedback_for TEXT DEFAULT NULL,
  rating real DEFAULT NULL,
  suggestions TEXT DEFAULT NULL,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL,
  platform_id INTEGER DEFAULT '0',
  abs_type TEXT DEFAULT NULL
);

-- Database.createQueryTable
CREATE TABLE Queries (AutoId INTEGER PRIMARY KEY AUTOINCREMENT, QueryId INT DEFAULT NULL,
  UserId INT DEFAULT NULL,UserName TEXT,Queries TEXT,AbsType TEXT,AbsId INT DEFAULT NULL,ReplyforId INT DEFAULT NULL,
  RepliedByUserId INT DEFAULT NULL,RepliedByUserName TEXT, IsProcessing INT DEFAULT 0, created_at TEXT, updated_at TEXT, IsAnonymous INT DEFAULT 0,
  IsReply INT DEFAULT 0
);

-- Database.createTradesTable
CREATE TABLE trades (
  trade_delg_id INTEGER PRIMARY KEY AUTOINCREMENT,
  trade_id INTEGER DEFAULT 0,
  delg_no INTEGER DEFAULT 0 ,
  scanned_date TEXT DEFAULT NULL,
  created_at TEXT DEFAULT NULL,
  updated_at TEXT DEFAULT NULL,
  deleted_at TEXT DEFAULT NULL,
  trade_user_id INTEGER DEFAULT 0
);

-- Database.createPdfTable (Database.showPdf reads it without creating it)
CREATE TABLE pdf_newtable (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  pdf_file BLOB DEFAULT NULL
);
