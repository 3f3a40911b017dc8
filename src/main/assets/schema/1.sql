CREATE TABLE channel (id INTEGER PRIMARY KEY, num INTEGER, title TEXT, icon TEXT, desk_icon TEXT, is_new TEXT, is_add INTEGER, is_delete INTEGER, is_default INTEGER, chanel_type INTEGER, pid INTEGER, sort INTEGER);
CREATE TABLE age (id INTEGER PRIMARY KEY, name TEXT, stage TEXT, node_value TEXT);
CREATE TABLE age_channel (id INTEGER PRIMARY KEY AUTOINCREMENT, age_id INTEGER, channel_id INTEGER);
CREATE TABLE channel_version (id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER);
INSERT INTO channel (id, num, title, icon, desk_icon, is_new, is_add, is_delete, is_default, chanel_type, pid, sort) VALUES
(1, 1, '今日推荐', 'today_share_icon', 'today_share_deskicon', '0', 1, 0, 1, 1, 0, 1),
(2, 2, '宝典', 'canon_icon', 'canon_deskicon', '0', 1, 0, 1, 1, 0, 2),
(3, 3, '专家问答', 'experts_ask_icon', 'experts_ask_deskicon', '0', 1, 0, 1, 1, 0, 3),
(5, 4, '我的提问', 'my_question_icon', 'my_question_deskicon', '0', 1, 0, 1, 1, 0, 4),
(6, 5, '收藏夹', 'favorite_icon', 'favorite_deskicon', '0', 1, 0, 1, 1, 0, 5),
(7, 6, '名校课堂', 'videoclass_icon', 'videoclass_deskicon', '0', 1, 0, 1, 1, 0, 6),
(8, 7, '学习答疑', 'school_choice_icon', 'school_choice_deskicon', '0', 1, 0, 1, 1, 0, 7),
(10, -1, '健康成长', 'chicon_jkcz', 'deskicon_jkcz', '0', 0, 1, 1, 0, 0, 1),
(11, 8, '身体健康', 'body_health_icon', 'body_health_deskicon', '0', 1, 1, 1, 1, 10, 1),
(12, -1, '个性培养', 'individual_character_icon', 'individual_character_deskicon', '1', 0, 1, 1, 1, 10, 2),
(20, -1, '家庭教育', 'chicon_xlyb', 'deskicon_xlyb', '0', 0, 1, 1, 0, 0, 2),
(21, -1, '教子有方', 'home_education_icon', 'home_education_deskicon', '0', 0, 1, 1, 1, 20, 1);
INSERT INTO age (id, name, stage, node_value) VALUES
(1, '怀孕1个月', '01', '1'),
(2, '0岁', '02', '0'),
(3, '1岁', '02', '1'),
(4, '2岁', '02', '2'),
(5, '3岁', '02', '3');
INSERT INTO age_channel (age_id, channel_id) VALUES (1, 11), (2, 11), (3, 12), (4, 12), (5, 20), (5, 21);
INSERT INTO channel_version (version) VALUES (1);
