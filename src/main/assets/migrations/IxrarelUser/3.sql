-- The full-text search tables of the user database (DatabaseMigrations runs this script on each
-- migration pass; every statement is skipped when its table is there).
CREATE VIRTUAL TABLE IF NOT EXISTS fts_contact USING fts4(name, source, cid, phone, account, email);
CREATE VIRTUAL TABLE IF NOT EXISTS fts_chat_message USING fts4(id, message, type, subject_id, stamp, msg_type, uid);
CREATE VIRTUAL TABLE IF NOT EXISTS fts_group USING fts4(id, title, type, group_type);
CREATE VIRTUAL TABLE IF NOT EXISTS fts_group_member USING fts4(uid, gid, name);
CREATE VIRTUAL TABLE IF NOT EXISTS fts_file USING fts4(sid, filename, filepath, length, stamp);
CREATE VIRTUAL TABLE IF NOT EXISTS fts_function USING fts4(title, url, icon, lang);
CREATE VIRTUAL TABLE IF NOT EXISTS fts_pinyin_index USING fts4(name, pinyin);
