-- Data of the API stand-in.
INSERT INTO drzave VALUES (1, 'Srbija', 'srb', ''), (2, 'Hrvatska', 'hr', '_hr'), (3, 'Bosna i Hercegovina', 'bih', '_ba'),
    (4, 'Slovenija', NULL, '_si');

INSERT INTO regije VALUES
    (1, 1, 'Grad Beograd'), (2, 1, 'Južnobački okrug'), (3, 1, 'Nišavski okrug'), (4, 1, 'Šumadijski okrug'),
    (5, 2, 'Grad Zagreb'), (6, 2, 'Splitsko-dalmatinska županija'), (7, 2, 'Primorsko-goranska županija'), (8, 2, 'Osječko-baranjska županija'),
    (9, 3, 'Kanton Sarajevo'), (10, 3, 'Tuzlanski kanton'), (11, 3, 'Regija Banja Luka'), (12, 3, 'Hercegovačko-neretvanski kanton');

INSERT INTO gradovi VALUES
    (1, 1, 1, 'Beograd', '11000'), (2, 1, 1, 'Zemun', '11080'), (3, 1, 2, 'Novi Sad', '21000'), (4, 1, 3, 'Niš', '18000'),
    (5, 1, 3, 'Aleksinac', '18220'), (6, 1, 4, 'Kragujevac', '34000'),
    (7, 2, 5, 'Zagreb', '10000'), (8, 2, 6, 'Split', '21000'), (9, 2, 6, 'Makarska', '21300'), (10, 2, 7, 'Rijeka', '51000'),
    (11, 2, 8, 'Osijek', '31000'),
    (12, 3, 9, 'Sarajevo', '71000'), (13, 3, 10, 'Tuzla', '75000'), (14, 3, 11, 'Banja Luka', '78000'), (15, 3, 12, 'Mostar', '88000'),
    (16, 4, NULL, 'Ljubljana', '1000'), (17, 4, NULL, 'Maribor', '2000'), (18, 4, NULL, 'Celje', '3000'), (19, 4, NULL, 'Koper', '6000');

INSERT INTO padajuci VALUES
    ('kamion', 1, 'Cerada'), ('kamion', 2, 'Hladnjača'), ('kamion', 3, 'Kiper'), ('kamion', 4, 'Cisterna'), ('kamion', 5, 'Platforma'),
    ('nadgradnja', 1, 'Solo kamion'), ('nadgradnja', 2, 'Šleper'), ('nadgradnja', 3, 'Tandem'), ('nadgradnja', 4, 'Kombi');

INSERT INTO korisnici VALUES (7, 'Prevoz Petrović d.o.o.', 1);

INSERT INTO oglasi VALUES
    (1, 't', 1, 'Beograd', '11000', 2, 'Zagreb', '10000', 1, 2, '2027-01-10', '2027-01-20', '2026-12-01 08:00:00', 13.6, 24, FALSE),
    (2, 't', 1, 'Novi Sad', '21000', 4, 'Ljubljana', '1000', 2, 2, '2027-01-05', '2027-01-25', '2026-12-02 09:00:00', 13.6, 22, TRUE),
    (3, 't', 2, 'Zagreb', '10000', 1, 'Beograd', '11000', 1, 1, '2027-01-12', '2027-01-18', '2026-12-03 10:00:00', 15.4, 24, FALSE),
    (4, 't', 3, 'Sarajevo', '71000', 2, 'Split', '21000', 3, 3, '2027-01-08', '2027-01-30', '2026-12-04 11:00:00', 7.2, 12, FALSE),
    (5, 't', 1, 'Niš', '18000', 3, 'Sarajevo', '71000', 5, 2, '2027-01-15', '2027-01-22', '2026-12-05 12:00:00', 13.6, 24, TRUE),
    (6, 't', 4, 'Maribor', '2000', 1, 'Novi Sad', '21000', 2, 1, '2027-01-03', '2027-01-12', '2026-12-06 13:00:00', 15.4, 25, FALSE),
    (7, 't', 2, 'Rijeka', '51000', 3, 'Mostar', '88000', 4, 3, '2027-01-20', '2027-02-05', '2026-12-07 14:00:00', 10.0, 18, FALSE),
    (8, 't', 3, 'Tuzla', '75000', 1, 'Kragujevac', '34000', 1, 2, '2027-01-07', '2027-01-17', '2026-12-08 15:00:00', 13.6, 24, TRUE),
    (9, 't', 1, 'Beograd', '11000', 4, 'Celje', '3000', 1, 4, '2027-01-09', '2027-01-14', '2026-12-09 16:00:00', 4.2, 1.5, TRUE),
    (10, 't', 2, 'Osijek', '31000', 1, 'Beograd', '11000', 3, 3, '2027-01-11', '2027-01-28', '2026-12-10 17:00:00', 7.2, 12, FALSE),
    (11, 't', 3, 'Banja Luka', '78000', 2, 'Zagreb', '10000', 2, 2, '2027-01-14', '2027-01-24', '2026-12-11 18:00:00', 13.6, 22, FALSE),
    (12, 't', 1, 'Kragujevac', '34000', 3, 'Banja Luka', '78000', 1, 1, '2027-01-06', '2027-01-16', '2026-12-12 19:00:00', 15.4, 24, FALSE),
    (13, 'u', 1, 'Zemun', '11080', 2, 'Rijeka', '51000', 1, 2, '2027-01-04', '2027-01-19', '2026-12-01 07:30:00', 13.6, 20, FALSE),
    (14, 'u', 2, 'Split', '21000', 1, 'Niš', '18000', 2, 2, '2027-01-13', '2027-01-21', '2026-12-02 08:30:00', 13.6, 18, FALSE),
    (15, 'u', 3, 'Mostar', '88000', 4, 'Koper', '6000', 1, 3, '2027-01-09', '2027-01-26', '2026-12-03 09:30:00', 7.2, 8, TRUE),
    (16, 'u', 1, 'Novi Sad', '21000', 3, 'Tuzla', '75000', 3, 1, '2027-01-16', '2027-01-23', '2026-12-04 10:30:00', 6.0, 10, FALSE),
    (17, 'u', 4, 'Ljubljana', '1000', 1, 'Beograd', '11000', 2, 2, '2027-01-02', '2027-01-11', '2026-12-05 11:30:00', 13.6, 22, FALSE),
    (18, 'u', 2, 'Osijek', '31000', 3, 'Sarajevo', '71000', 5, 2, '2027-01-18', '2027-02-02', '2026-12-06 12:30:00', 13.6, 24, TRUE),
    (19, 'u', 1, 'Aleksinac', '18220', 2, 'Zagreb', '10000', 1, 2, '2027-01-07', '2027-01-15', '2026-12-07 13:30:00', 13.6, 15, FALSE),
    (20, 'u', 3, 'Sarajevo', '71000', 1, 'Beograd', '11000', 4, 3, '2027-01-11', '2027-01-29', '2026-12-08 14:30:00', 10.0, 16, FALSE),
    (21, 'u', 2, 'Zagreb', '10000', 4, 'Maribor', '2000', 1, 4, '2027-01-05', '2027-01-10', '2026-12-09 15:30:00', 4.2, 1.2, TRUE),
    (22, 'u', 1, 'Beograd', '11000', 3, 'Banja Luka', '78000', 1, 2, '2027-01-14', '2027-01-27', '2026-12-10 16:30:00', 13.6, 24, FALSE),
    (23, 'u', 4, 'Celje', '3000', 2, 'Makarska', '21300', 2, 1, '2027-01-08', '2027-01-13', '2026-12-11 17:30:00', 7.2, 9, FALSE),
    (24, 'u', 3, 'Tuzla', '75000', 1, 'Kragujevac', '34000', 3, 3, '2027-01-12', '2027-01-31', '2026-12-12 18:30:00', 15.4, 25, FALSE);

INSERT INTO pretrage (korisnik, naziv, pretraga, kontakt, obavjestenje, tip) VALUES
    (7, 'Srbija - Hrvatska', 'kategorija=transport*drzava_od=1*regija_od=*grad_od=*pbroj_od=*drzava_do=2*regija_do=*grad_do=*pbroj_do=*kamion=svi*nadgradnja=*datum_od=*duzina=*nosivost=', 0, 0, 't'),
    (7, 'Iz Zagreba', 'kategorija=utovar*drzava_od=2*regija_od=Grad Zagreb*grad_od=Zagreb*pbroj_od=*drzava_do=-1*regija_do=*grad_do=*pbroj_do=*kamion=svi*nadgradnja=*datum_od=*duzina=*tezina=', 0, 0, 'u');
