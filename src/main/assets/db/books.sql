-- Thông thư ngọc hạp: one chapter a row, its title and its HTML text (SourceBook kind 1).
CREATE TABLE TTNH (tit TEXT, content TEXT);
INSERT INTO TTNH VALUES ('Ngày Hoàng đạo', '<p>Ngày Hoàng đạo là ngày tốt, có sao tốt chiếu, nên khởi sự việc lớn: cưới hỏi, động thổ, khai trương, xuất hành.</p>');
INSERT INTO TTNH VALUES ('Ngày Hắc đạo', '<p>Ngày Hắc đạo là ngày xấu, có sao xấu chiếu, nên tránh khởi sự việc lớn.</p>');
INSERT INTO TTNH VALUES ('Giờ Hoàng đạo', '<p>Trong mỗi ngày có sáu giờ Hoàng đạo. Việc quan trọng nên bắt đầu vào giờ Hoàng đạo.</p>');
INSERT INTO TTNH VALUES ('Tam nương', '<p>Các ngày mùng 3, 7, 13, 18, 22, 27 âm lịch là ngày Tam nương, kỵ cưới hỏi, khai trương, xuất hành.</p>');
INSERT INTO TTNH VALUES ('Nguyệt kỵ', '<p>Các ngày mùng 5, 14, 23 âm lịch là ngày Nguyệt kỵ, nên tránh đi xa và khởi sự việc lớn.</p>');
