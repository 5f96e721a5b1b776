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

-- Con giáp: one row per can-chi and gender, lower case (e.g. "giáp tý nam").
CREATE TABLE Congiap (tit TEXT, content TEXT);
INSERT INTO Congiap VALUES ('giáp tý nam', '<p>Người tuổi Tý nhanh nhẹn, khéo léo, chăm chỉ.</p>');
INSERT INTO Congiap VALUES ('ất sửu nữ', '<p>Người tuổi Sửu cần cù, bền bỉ, đáng tin cậy.</p>');
INSERT INTO Congiap VALUES ('bính dần nam', '<p>Người tuổi Dần dũng cảm, quyết đoán, thích dẫn đầu.</p>');
INSERT INTO Congiap VALUES ('đinh mão nữ', '<p>Người tuổi Mão hiền hòa, tinh tế, khéo giao tiếp.</p>');
INSERT INTO Congiap VALUES ('mậu thìn nam', '<p>Người tuổi Thìn tự tin, nhiều hoài bão.</p>');
INSERT INTO Congiap VALUES ('canh ngọ nữ', '<p>Người tuổi Ngọ năng động, yêu tự do.</p>');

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
