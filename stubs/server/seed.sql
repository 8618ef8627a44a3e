-- Stand-in for the event service's data: seed rows of mevents.sqlite for one congress of three days (24-26 Sept 2013).
-- Ids: sessions 1001.. (1001 has the children 1002 and 1003) and the main sponsor's 271833, presentations 2001.., persons 3001.., abstracts 4001..; portal ids 9001..; exhibitors 701..

INSERT INTO floor VALUES (1, '0', 'Ground Floor', 'floor0.html', 'https://service.m-anage.com/floorplans/floor0.png');
INSERT INTO floor VALUES (2, '1', 'First Floor', 'floor1.html', 'https://service.m-anage.com/floorplans/floor1.png');

INSERT INTO exhibitor_mapping VALUES (1, 1, 100, 100, 500, 400, '1');
INSERT INTO exhibitor_mapping VALUES (2, 2, 600, 100, 1000, 400, '1');
INSERT INTO exhibitor_mapping VALUES (3, 3, 100, 450, 700, 750, '0');
INSERT INTO exhibitor_mapping VALUES (11, NULL, 800, 100, 900, 180, '0');
INSERT INTO exhibitor_mapping VALUES (12, NULL, 920, 100, 1020, 180, '0');
INSERT INTO exhibitor_mapping VALUES (13, NULL, 800, 220, 900, 300, '0');
INSERT INTO exhibitor_mapping VALUES (15, NULL, 920, 220, 1020, 300, '0');
INSERT INTO exhibitor_mapping VALUES (14, NULL, 100, 500, 200, 580, '1');

INSERT INTO room VALUES (1, 'Hall A', 1, 1);
INSERT INTO room VALUES (2, 'Hall B', 2, 2);
INSERT INTO room VALUES (3, 'Poster Hall', 3, 3);

INSERT INTO session_type VALUES (1, 'Symposium');
INSERT INTO session_type VALUES (2, 'Oral Presentation');
INSERT INTO session_type VALUES (3, 'Poster Session');
INSERT INTO session_type VALUES (4, 'Workshop');
INSERT INTO session_group VALUES (1, 'Diabetes and the Heart');
INSERT INTO session_group VALUES (2, 'Beta-cell Biology');
INSERT INTO session_group VALUES (3, 'Clinical Therapy');

INSERT INTO session (_id, from_date, to_date, created_date, change_date, short_description, description, color, text, day, room_id, parent_id, congress_id, group_id, type_id) VALUES
(1001, '2013-09-24 09:00:00', '2013-09-24 10:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OS', 'Opening of the congress with two lectures.', '#1F5FA0', 'Opening Symposium', '2013-09-24 00:00:00', 1, NULL, 1, 3, 1),
(1002, '2013-09-24 09:00:00', '2013-09-24 09:45:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OS-1', 'First lecture of the opening.', '#1F5FA0', 'Opening Lecture: Insulin at 90', '2013-09-24 00:00:00', 1, 1001, 1, 3, 1),
(1003, '2013-09-24 09:45:00', '2013-09-24 10:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OS-2', 'Second lecture of the opening.', '#1F5FA0', 'Keynote: Beta Cells in 2013', '2013-09-24 00:00:00', 1, 1001, 1, 2, 1),
(1004, '2013-09-24 11:00:00', '2013-09-24 12:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OP 01', 'New data on incretin-based therapy.', '#2E8B57', 'Oral Session: Incretins', '2013-09-24 00:00:00', 2, NULL, 1, 3, 2),
(1005, '2013-09-24 13:00:00', '2013-09-24 14:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'PS 01', 'Posters on late complications.', '#B8860B', 'Poster Session: Complications', '2013-09-24 00:00:00', 3, NULL, 1, 1, 3),
(1006, '2013-09-25 09:00:00', '2013-09-25 10:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'S 02', 'Cardiorenal outcomes in diabetes.', '#1F5FA0', 'Symposium: Heart and Kidney', '2013-09-25 00:00:00', 1, NULL, 1, 1, 1),
(1007, '2013-09-25 11:00:00', '2013-09-25 12:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'WS 01', 'Hands-on session on pump therapy.', '#8B3A62', 'Workshop: Insulin Pumps', '2013-09-25 00:00:00', 2, NULL, 1, 3, 4),
(1008, '2013-09-25 13:00:00', '2013-09-25 14:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'PS 02', 'Posters on islet biology.', '#B8860B', 'Poster Session: Islet Biology', '2013-09-25 00:00:00', 3, NULL, 1, 2, 3),
(1009, '2013-09-26 09:00:00', '2013-09-26 11:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'CS', 'Outlook and farewell.', '#1F5FA0', 'Closing Symposium', '2013-09-26 00:00:00', 1, NULL, 1, 3, 1),
(271833, '2013-09-24 12:30:00', '2013-09-24 13:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'IS 01', 'Symposium of the main sponsor.', '#1F5FA0', 'Industry Symposium: Anticoagulation', '2013-09-24 00:00:00', 2, NULL, 1, 1, 1);

INSERT INTO r_session_group_session VALUES (1001, 3), (1002, 3), (1003, 2), (1004, 3), (1005, 1), (1006, 1), (1007, 3), (1008, 2), (1009, 3), (1006, 3), (271833, 1);

INSERT INTO presentationtypelist VALUES (1, 'Talks');
INSERT INTO presentationtypelist VALUES (2, 'Poster');

INSERT INTO presentation (_id, from_date, to_date, created_date, change_date, short_description, description, color, text, day, room_id, session_id, type_id, portal_id) VALUES
(2001, '2013-09-24 11:00:00', '2013-09-24 11:20:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OP 01-1', 'Results of a randomised trial.', '#2E8B57', 'GLP-1 receptor agonists in type 2 diabetes', '2013-09-24 00:00:00', 2, 1004, 1, 9001),
(2002, '2013-09-24 11:20:00', '2013-09-24 11:40:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OP 01-2', 'A cohort study.', '#2E8B57', 'DPP-4 inhibitors and heart failure', '2013-09-24 00:00:00', 2, 1004, 1, 9002),
(2003, '2013-09-24 11:40:00', '2013-09-24 12:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OP 01-3', 'Mechanisms after surgery.', '#2E8B57', 'Incretin effect after bariatric surgery', '2013-09-24 00:00:00', 2, 1004, 1, 9003),
(2004, '2013-09-24 13:00:00', '2013-09-24 14:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'P-01', 'Screening in primary care.', '#B8860B', 'Retinopathy screening by smartphone', '2013-09-24 00:00:00', 3, 1005, 2, 9004),
(2005, '2013-09-24 13:00:00', '2013-09-24 14:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'P-02', 'A registry analysis.', '#B8860B', 'Neuropathy in adolescents with type 1 diabetes', '2013-09-24 00:00:00', 3, 1005, 2, 9005),
(2006, '2013-09-25 09:00:00', '2013-09-25 09:45:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'S 02-1', 'Renal outcomes.', '#1F5FA0', 'SGLT2 inhibition and the kidney', '2013-09-25 00:00:00', 1, 1006, 1, 9006),
(2007, '2013-09-25 09:45:00', '2013-09-25 10:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'S 02-2', 'Epidemiology and therapy.', '#1F5FA0', 'Heart failure in diabetes', '2013-09-25 00:00:00', 1, 1006, 1, 9007),
(2008, '2013-09-25 11:00:00', '2013-09-25 12:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'WS 01-1', 'Practical experience.', '#8B3A62', 'Closed-loop insulin delivery', '2013-09-25 00:00:00', 2, 1007, 1, 9008),
(2009, '2013-09-25 13:00:00', '2013-09-25 14:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'P-03', 'Histology in a mouse model.', '#B8860B', 'Beta-cell mass in mice on a high-fat diet', '2013-09-25 00:00:00', 3, 1008, 2, 9009),
(2010, '2013-09-25 13:00:00', '2013-09-25 14:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'P-04', 'Ten-year follow-up.', '#B8860B', 'Islet transplantation outcomes', '2013-09-25 00:00:00', 3, 1008, 2, 9010),
(2011, '2013-09-26 09:00:00', '2013-09-26 10:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'CS-1', 'Where care is heading.', '#1F5FA0', 'Closing lecture: Diabetes in 2030', '2013-09-26 00:00:00', 1, 1009, 1, 9011),
(2012, '2013-09-24 09:00:00', '2013-09-24 09:45:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OS-1-1', 'From discovery to analogues.', '#1F5FA0', 'Ninety years of insulin', '2013-09-24 00:00:00', 1, 1002, 1, 9012),
(2013, '2013-09-24 09:45:00', '2013-09-24 10:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'OS-2-1', 'Stress and failure of beta cells.', '#1F5FA0', 'The stressed beta cell', '2013-09-24 00:00:00', 1, 1003, 1, 9013),
(2014, '2013-09-24 12:30:00', '2013-09-24 13:00:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'IS 01-1', 'Prevention of venous thromboembolism.', '#1F5FA0', 'Blood clots in diabetes', '2013-09-24 00:00:00', 2, 271833, 1, 9014);

INSERT INTO person (_id, user_id, is_speaker, created_date, change_date, description, text, first_character, type, speaker_firstname, speaker_surname, speaker_initials, speaker_gender) VALUES
(3001, 601, 1, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'University Hospital Munich', 'Maria Keller', 'K', 'Speaker', 'Maria', 'Keller', 'M', 0),
(3002, 602, 1, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'King''s College London', 'John Smith', 'S', 'Speaker', 'John', 'Smith', 'J', 1),
(3003, 603, 1, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'University of Padua', 'Lucia Rossi', 'R', 'Speaker', 'Lucia', 'Rossi', 'L', 0),
(3004, 604, 1, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'Karolinska Institute', 'Henrik Nilsson', 'N', 'Speaker', 'Henrik', 'Nilsson', 'H', 1),
(3006, 605, 0, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'University of Tokyo', 'Akiko Tanaka', 'T', 'SessionChair', 'Akiko', 'Tanaka', 'A', 0);

INSERT INTO presentation_person VALUES (2001, 3001), (2002, 3002), (2003, 3003), (2004, 3003), (2005, 3002), (2006, 3004), (2007, 3001),
(2008, 3002), (2009, 3003), (2010, 3001), (2011, 3004), (2012, 3004), (2013, 3001), (2014, 3003);
INSERT INTO session_person VALUES (1001, 3004), (1004, 3006), (1006, 3004), (1007, 3006), (1009, 3004), (1009, 3006);

INSERT INTO abstract (_id, created_date, change_date, short_description, description, text, day, presentation_id, file_name) VALUES
(4001, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-2001', 'Once-weekly GLP-1 receptor agonists lowered HbA1c by 1.2 %.', 'GLP-1 receptor agonists in type 2 diabetes', '2013-09-24 00:00:00', 2001, 'abstract_4001.pdf'),
(4002, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-2002', 'No excess of heart failure admissions was found.', 'DPP-4 inhibitors and heart failure', '2013-09-24 00:00:00', 2002, 'abstract_4002.pdf'),
(4003, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-2004', 'Smartphone images matched slit-lamp grading in 91 % of eyes.', 'Retinopathy screening by smartphone', '2013-09-24 00:00:00', 2004, 'abstract_4003.pdf'),
(4004, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-2006', 'SGLT2 inhibition slowed the decline of eGFR.', 'SGLT2 inhibition and the kidney', '2013-09-25 00:00:00', 2006, 'abstract_4004.pdf'),
(4005, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-2009', 'Beta-cell mass doubled within eight weeks.', 'Beta-cell mass in mice on a high-fat diet', '2013-09-25 00:00:00', 2009, 'abstract_4005.pdf'),
(4006, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-2008', 'Time in range rose from 58 % to 72 %.', 'Closed-loop insulin delivery', '2013-09-25 00:00:00', 2008, 'abstract_4006.pdf'),
(4007, '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'A-1004', 'Summary of the oral session on incretins.', 'Oral Session: Incretins', '2013-09-24 00:00:00', 1004, 'abstract_4007.pdf');
INSERT INTO abstract_person VALUES (4001, 3001), (4002, 3002), (4003, 3003), (4004, 3004), (4005, 3003), (4006, 3002), (4007, 3006);

INSERT INTO exhibitor (_id, exhibitor_id, name, description, logo_url) VALUES
(1, '701', 'Aurora Pharma', '<p>Research-based maker of <b>incretin</b> therapies.</p>', 'https://service.m-anage.com/logos/701.png'),
(2, '702', 'Bergmann Medical Devices', '<p>Insulin pumps and glucose sensors.</p>', 'https://service.m-anage.com/logos/702.png'),
(3, '703', 'Cedar Diagnostics', '<p>Laboratory tests for HbA1c and C-peptide.</p>', 'https://service.m-anage.com/logos/703.png'),
(4, '704', 'Delta Medical Publishing', '<p>Journals and textbooks on endocrinology.</p>', 'https://service.m-anage.com/logos/704.png'),
(5, '705', 'Bayer HealthCare', '<p>Main sponsor of the congress.</p>', 'https://service.m-anage.com/logos/705.png');
INSERT INTO booth VALUES (1, '701', 'A1', 'Main booth', 11), (2, '701', 'A2', 'Meeting point', 12), (3, '702', 'B1', 'Pump demonstrations', 13), (4, '703', 'C1', 'Laboratory corner', 14), (5, '705', 'S1', 'Sponsor lounge', 15);
INSERT INTO contact (_id, exhibitor_id, surname, firstname, gender, title, initials, phone1, fax, www, institute, department, street, zipcode, city, areacode, country) VALUES
(1, '701', 'Wagner', 'Petra', 'female', 'Dr.', 'PW', '+49 89 1234560', '+49 89 1234569', 'http://aurora-pharma.example', 'Aurora Pharma GmbH', 'Medical Affairs', 'Leopoldstrasse 1', '80802', 'Munich', '089', 'Germany'),
(2, '702', 'Berg', 'Lars', 'male', '', 'LB', '+46 8 5550100', '', 'http://bergmann-devices.example', 'Bergmann Medical AB', 'Sales', 'Sveavagen 10', '11157', 'Stockholm', '08', 'Sweden'),
(3, '703', 'Moreau', 'Claire', 'female', '', 'CM', '+33 1 5550199', '', 'http://cedar-diagnostics.example', 'Cedar Diagnostics SA', 'Marketing', 'Rue de Rivoli 5', '75001', 'Paris', '01', 'France'),
(4, '704', 'Brown', 'Emily', 'female', '', 'EB', '+44 20 5550123', '', 'http://delta-publishing.example', 'Delta Medical Publishing Ltd', 'Editorial', 'Strand 20', 'WC2R 0LS', 'London', '020', 'United Kingdom'),
(5, '705', 'Schulz', 'Thomas', 'male', 'Dr.', 'TS', '+49 214 5550100', '', 'http://bayer-healthcare.example', 'Bayer HealthCare', 'Medical Affairs', 'Hauptstrasse 1', '51373', 'Leverkusen', '0214', 'Germany');
INSERT INTO exhibitor_program_item VALUES ('701', 1004), ('702', 1007), ('705', 271833);
INSERT INTO exhibitor_group VALUES (1, 'Pharmaceuticals'), (2, 'Devices'), (3, 'Diagnostics'), (4, 'Publishers');
INSERT INTO exhibitor_group_exhibitor VALUES (1, '701'), (2, '702'), (3, '702'), (3, '703'), (4, '704'), (1, '705');

INSERT INTO country VALUES (1, 'Germany', 'DE'), (2, 'Austria', 'AT'), (3, 'Switzerland', 'CH'), (4, 'France', 'FR'), (5, 'United Kingdom', 'GB'),
(6, 'Spain', 'ES'), (7, 'Italy', 'IT'), (8, 'Sweden', 'SE'), (9, 'Japan', 'JP'), (10, 'United States', 'US');
INSERT INTO title VALUES (1, 'Prof. Dr.', 'Dear Professor', 'Professor'), (2, 'Dr.', 'Dear Doctor', 'Doctor'), (3, 'Mr.', 'Dear Mr.', 'No academic title'),
(4, 'Ms.', 'Dear Ms.', 'No academic title');
