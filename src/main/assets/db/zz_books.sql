-- The older book screens (HelpActivity, ChapterContent, TTNHActivity, YiShuActivity, CongiapActivity).
-- A book is a table with a chapter title (tit) and its content: HTML, or the address of a page.
-- Runs after books.sql and tuvi.sql (TTNH, SaoTuVi).
CREATE TABLE Book_HELP (tit TEXT, content TEXT);
INSERT INTO Book_HELP VALUES ('Giới thiệu', '<p>Lịch âm dương, lá số Tử Vi, sách và phong thủy trong một ứng dụng.</p>');
INSERT INTO Book_HELP VALUES ('Xem lịch', '<p>Chạm vào một ngày để xem ngày âm lịch, can chi, giờ hoàng đạo và việc nên làm.</p>');
INSERT INTO Book_HELP VALUES ('Lập lá số', '<p>Nhập ngày giờ sinh và giới tính rồi chọn Lập lá số.</p>');
INSERT INTO Book_HELP VALUES ('Hướng dẫn trên mạng', 'https://files.example/books/help/online.htm');

-- Free chapters of Thông thư ngọc hạp: titles that start with "B".
INSERT INTO TTNH VALUES ('Bách kỵ nhật', '<p>Mỗi can, mỗi chi của ngày có một việc nên tránh.</p>');
INSERT INTO TTNH VALUES ('Bất tương', '<p>Ngày Bất tương tốt cho cưới hỏi.</p>');

-- Con giáp (InputActivity's "Lược giải", CongiapActivity's pages): a title per can-chi and gender,
-- lower case (e.g. "canh ngọ nam"), with its animal's text from tuvicongiapbasic (rowid = branch + 1).
CREATE VIEW Congiap AS
WITH can(i, n) AS (VALUES (0, 'giáp'), (1, 'ất'), (2, 'bính'), (3, 'đinh'), (4, 'mậu'), (5, 'kỷ'), (6, 'canh'), (7, 'tân'), (8, 'nhâm'), (9, 'quý')),
chi(i, n) AS (VALUES (0, 'tý'), (1, 'sửu'), (2, 'dần'), (3, 'mão'), (4, 'thìn'), (5, 'tị'), (6, 'ngọ'), (7, 'mùi'), (8, 'thân'), (9, 'dậu'), (10, 'tuất'), (11, 'hợi')),
sex(n) AS (VALUES ('nam'), ('nữ'))
SELECT can.n || ' ' || chi.n || ' ' || sex.n AS tit, b.content AS content
FROM can, chi, sex, tuvicongiapbasic b WHERE (can.i + chi.i) % 2 = 0 AND b.rowid = chi.i + 1;

-- Dịch số phong thủy (YiShuActivity): chapter title and the base name of its page, in book order.
CREATE TABLE YiShu (tit TEXT, file TEXT);
INSERT INTO YiShu VALUES ('Lời nói đầu', 'loinoidau');
INSERT INTO YiShu VALUES ('Thuần Càn', 'que01');
INSERT INTO YiShu VALUES ('Thuần Khôn', 'que02');
INSERT INTO YiShu VALUES ('Địa Thiên Thái', 'que11');
INSERT INTO YiShu VALUES ('Thiên Địa Bĩ', 'que12');
INSERT INTO YiShu VALUES ('Thủy Hỏa Ký Tế', 'que63');
INSERT INTO YiShu VALUES ('Phong thủy nhà ở', 'phongthuy1');
INSERT INTO YiShu VALUES ('Phong thủy nơi làm việc', 'phongthuy2');

-- ChapterContent reads a book's chapter by title (tit, content): the star list opens its stars that way.
ALTER TABLE SaoTuVi ADD COLUMN tit TEXT;
ALTER TABLE SaoTuVi ADD COLUMN content TEXT;
UPDATE SaoTuVi SET tit = saoName, content = Char;
