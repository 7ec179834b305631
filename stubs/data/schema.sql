-- Schema of the API stand-in (stubs/server/org/vellerex/stub/ApiServer.java).
-- kod: the code that getRegija sends for the country; sufiks: the one that getGrad sends.
CREATE TABLE drzave (id INT PRIMARY KEY, naziv VARCHAR(60) NOT NULL, kod VARCHAR(10), sufiks VARCHAR(10) NOT NULL);
CREATE TABLE regije (id INT PRIMARY KEY, drzava INT NOT NULL REFERENCES drzave (id), regija VARCHAR(80) NOT NULL);
CREATE TABLE gradovi (id INT PRIMARY KEY, drzava INT NOT NULL REFERENCES drzave (id), regija INT REFERENCES regije (id),
    naziv VARCHAR(80) NOT NULL, pbroj VARCHAR(10) NOT NULL);
-- truck types (tip 'kamion') and body types (tip 'nadgradnja')
CREATE TABLE padajuci (tip VARCHAR(20) NOT NULL, id INT NOT NULL, naziv VARCHAR(60) NOT NULL, PRIMARY KEY (tip, id));
CREATE TABLE korisnici (id INT PRIMARY KEY, naziv VARCHAR(80) NOT NULL, tip_korisnika INT NOT NULL);
-- saved searches; tip 't' vehicles, 'u' cargo
CREATE TABLE pretrage (id INT AUTO_INCREMENT PRIMARY KEY, korisnik INT NOT NULL REFERENCES korisnici (id),
    naziv VARCHAR(100) NOT NULL, pretraga VARCHAR(1000) NOT NULL, kontakt INT, obavjestenje INT, tip CHAR(1) NOT NULL);
-- vehicle offers (tip 't') and cargo loads (tip 'u'); the app's where-clause names these columns
CREATE TABLE oglasi (id INT PRIMARY KEY, tip CHAR(1) NOT NULL,
    zemlja INT REFERENCES drzave (id), mesto VARCHAR(80), pbroj VARCHAR(10),
    odrediste INT REFERENCES drzave (id), oblast VARCHAR(80), pbrojo VARCHAR(10),
    vrsta_kamiona INT, nadogradnja INT, spreman_od DATE, vazi_do DATE, datum_unosa TIMESTAMP,
    duzina DOUBLE PRECISION, tezina DOUBLE PRECISION, zbirni BOOLEAN DEFAULT FALSE NOT NULL);
