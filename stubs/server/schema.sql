-- Stand-in for the event service's database: schema of mevents.sqlite, which the stand-in service builds and serves zipped.
-- Dates are TEXT 'yyyy-MM-dd HH:mm:ss', flags INTEGER 0/1. One id space covers session, presentation, abstract and person.

CREATE TABLE session (_id INTEGER PRIMARY KEY, user_id INTEGER, is_exported INTEGER DEFAULT 0, from_date TEXT, to_date TEXT,
	is_default INTEGER DEFAULT 0, created_date TEXT, change_date TEXT, short_description TEXT, description TEXT, color TEXT,
	text TEXT, is_favorite INTEGER DEFAULT 0, is_auto_mark INTEGER DEFAULT 0, day TEXT, room_id INTEGER, parent_id INTEGER,
	congress_id INTEGER, is_in_library INTEGER DEFAULT 0, group_id INTEGER, type_id INTEGER);
CREATE TABLE session_group (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE session_type (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE r_session_group_session (session_id INTEGER, session_group_id INTEGER);
CREATE TABLE session_person (session_id INTEGER, person_id INTEGER);

CREATE TABLE presentation (_id INTEGER PRIMARY KEY, user_id INTEGER, is_exported INTEGER DEFAULT 0, from_date TEXT, to_date TEXT,
	is_default INTEGER DEFAULT 0, created_date TEXT, change_date TEXT, short_description TEXT, description TEXT, color TEXT,
	text TEXT, is_favorite INTEGER DEFAULT 0, is_auto_mark INTEGER DEFAULT 0, day TEXT, room_id INTEGER, session_id INTEGER,
	is_in_library INTEGER DEFAULT 0, type_id INTEGER, portal_id INTEGER);
CREATE TABLE presentationtypelist (_id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE presentation_person (presentation_id INTEGER, person_id INTEGER);

CREATE TABLE abstract (_id INTEGER PRIMARY KEY, user_id INTEGER, is_exported INTEGER DEFAULT 0, from_date TEXT, to_date TEXT,
	is_default INTEGER DEFAULT 0, created_date TEXT, change_date TEXT, short_description TEXT, description TEXT, color TEXT,
	text TEXT, is_favorite INTEGER DEFAULT 0, is_auto_mark INTEGER DEFAULT 0, day TEXT, presentation_id INTEGER,
	is_in_library INTEGER DEFAULT 0, file_name TEXT);
CREATE TABLE abstract_person (abstract_id INTEGER, person_id INTEGER);

CREATE TABLE person (_id INTEGER PRIMARY KEY, user_id INTEGER, is_speaker INTEGER DEFAULT 0, is_exported INTEGER DEFAULT 0,
	from_date TEXT, to_date TEXT, is_default INTEGER DEFAULT 0, created_date TEXT, change_date TEXT, short_description TEXT,
	description TEXT, color TEXT, text TEXT, is_favorite INTEGER DEFAULT 0, is_auto_mark INTEGER DEFAULT 0, day TEXT,
	first_character TEXT, type TEXT, speaker_firstname TEXT, speaker_surname TEXT, speaker_initials TEXT,
	speaker_gender INTEGER DEFAULT 0);

-- Floor plans: exhibitor_mapping holds the rectangles of rooms (room_id set) and booths (booth.mapping_id) on a floor.
CREATE TABLE room (_id INTEGER PRIMARY KEY, name TEXT, sort INTEGER, floorplan_mapping_id INTEGER);
CREATE TABLE floor (_id INTEGER PRIMARY KEY, floor_id TEXT, name TEXT, floor_html TEXT, floor_png TEXT);
CREATE TABLE exhibitor_mapping (_id INTEGER PRIMARY KEY, room_id INTEGER, x1 INTEGER, y1 INTEGER, x2 INTEGER, y2 INTEGER,
	floor_id TEXT);

-- Exhibitors (rewritten by the app's exhibitor import); exhibitor_id is the service's exhibitor id, the key of the others.
CREATE TABLE exhibitor (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitor_id TEXT, name TEXT, description TEXT,
	is_favorite INTEGER DEFAULT 0, logo_url TEXT);
CREATE TABLE booth (_id INTEGER PRIMARY KEY, exhibitor_id TEXT, name TEXT, description TEXT, mapping_id INTEGER);
CREATE TABLE contact (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitor_id TEXT, surname TEXT, firstname TEXT, gender TEXT,
	title TEXT, initials TEXT, phone1 TEXT, phone2 TEXT, phone3 TEXT, mobile TEXT, fax TEXT, www TEXT, birthday TEXT,
	institute TEXT, department TEXT, clinic TEXT, efn TEXT, street TEXT, zipcode TEXT, city TEXT, areacode TEXT, country TEXT);
CREATE TABLE exhibitor_program_item (exhibitor_id TEXT, session_id INTEGER);
CREATE TABLE exhibitor_group (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
CREATE TABLE exhibitor_group_exhibitor (exhibitor_group_id INTEGER, exhibitor_id TEXT);

-- Written by the app's import of the service's lists.
CREATE TABLE country (_id INTEGER PRIMARY KEY, name TEXT, code TEXT);
CREATE TABLE title (_id INTEGER PRIMARY KEY, name TEXT, anrede TEXT, description TEXT);
