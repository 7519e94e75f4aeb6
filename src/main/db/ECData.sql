-- Schema of the bundled database. The build runs it through sqlite3 and zips the file as the
-- ECData asset, which DBHelper unpacks on first use. The result table is made by the provider.
CREATE TABLE election (eID INTEGER PRIMARY KEY, name TEXT NOT NULL, enabled INTEGER DEFAULT 1);
CREATE TABLE district (_id INTEGER PRIMARY KEY, name TEXT NOT NULL UNIQUE);
CREATE TABLE newconstituency (_id INTEGER PRIMARY KEY, constituencyNo TEXT, name TEXT,
    district INTEGER REFERENCES district(_id));
CREATE TABLE electoralArea (_id INTEGER PRIMARY KEY, code TEXT UNIQUE, name TEXT,
    constituency INTEGER REFERENCES newconstituency(_id));
CREATE TABLE pollingstation1 (_id INTEGER PRIMARY KEY, pollingStationNo TEXT NOT NULL UNIQUE,
    name TEXT, electoralArea INTEGER REFERENCES electoralArea(_id), seed TEXT,
    registered_voters INTEGER);
CREATE TABLE daeparticipant (_id INTEGER PRIMARY KEY, number INTEGER NOT NULL, name TEXT,
    electoralArea TEXT REFERENCES electoralArea(code));
CREATE TABLE property (_id INTEGER PRIMARY KEY, key TEXT NOT NULL, value TEXT);
CREATE VIEW pollingstation AS
    SELECT P1._id, P1.name, E.name AS electoralName, C.constituencyNo, P1.seed,
           P1.registered_voters, C._id AS constituency, P1.pollingStationNo
    FROM pollingstation1 P1 JOIN electoralArea E ON P1.electoralArea = E._id
         JOIN newconstituency C ON E.constituency = C._id;
