insert into Book (id, title) values (1, 'A'), (2, 'B')
