-- Calendar tab content: quotes, 28 mansions, solar terms, Trực, good and bad stars.
CREATE TABLE danhngon (content TEXT, author TEXT);
INSERT INTO danhngon (content, author) VALUES
('Không có việc gì khó, chỉ sợ lòng không bền.', 'Hồ Chí Minh'),
('Có công mài sắt, có ngày nên kim.', 'Tục ngữ'),
('Thất bại là mẹ thành công.', 'Tục ngữ'),
('Một cây làm chẳng nên non, ba cây chụm lại nên hòn núi cao.', 'Ca dao'),
('Uống nước nhớ nguồn.', 'Tục ngữ'),
('Đi một ngày đàng, học một sàng khôn.', 'Tục ngữ'),
('Hiền tài là nguyên khí của quốc gia.', 'Thân Nhân Trung'),
('Biết người biết ta, trăm trận trăm thắng.', 'Tôn Tử'),
('Ngọc không mài không thành đồ quý, người không học không biết đạo.', 'Lễ Ký'),
('Học thầy không tày học bạn.', 'Tục ngữ'),
('Gần mực thì đen, gần đèn thì sáng.', 'Tục ngữ'),
('Ăn quả nhớ kẻ trồng cây.', 'Tục ngữ');
-- Nhị thập bát tú; rowid 1 is the mansion of 26 December 2013 (a Thursday, a Mộc mansion).
CREATE TABLE ntbt (name TEXT, animal TEXT, element TEXT, description TEXT);
INSERT INTO ntbt (name, animal, element, description) VALUES
('Sao Giác', 'Giao (thuồng luồng)', 'Mộc', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Cang', 'Long (rồng)', 'Kim', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Đê', 'Lạc (lạc đà)', 'Thổ', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Phòng', 'Thố (thỏ)', 'Thái dương', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Tâm', 'Hồ (cáo)', 'Thái âm', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Vĩ', 'Hổ (cọp)', 'Hỏa', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Cơ', 'Báo (beo)', 'Thủy', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Đẩu', 'Giải (cua)', 'Mộc', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Ngưu', 'Ngưu (trâu)', 'Kim', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Nữ', 'Bức (dơi)', 'Thổ', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Hư', 'Thử (chuột)', 'Thái dương', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Nguy', 'Yến (chim én)', 'Thái âm', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Thất', 'Trư (lợn)', 'Hỏa', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Bích', 'Du (rái cá)', 'Thủy', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Khuê', 'Lang (sói)', 'Mộc', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Lâu', 'Cẩu (chó)', 'Kim', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Vị', 'Trĩ (chim trĩ)', 'Thổ', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Mão', 'Kê (gà)', 'Thái dương', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Tất', 'Ô (quạ)', 'Thái âm', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Chủy', 'Hầu (khỉ)', 'Hỏa', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Sâm', 'Viên (vượn)', 'Thủy', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Tỉnh', 'Hãn (bò rừng)', 'Mộc', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Quỷ', 'Dương (dê)', 'Kim', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Liễu', 'Chương (hoẵng)', 'Thổ', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Tinh', 'Mã (ngựa)', 'Thái dương', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Trương', 'Lộc (hươu)', 'Thái âm', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.'),
('Sao Dực', 'Xà (rắn)', 'Hỏa', 'Sao xấu, nên tránh khởi công, cưới hỏi, an táng.'),
('Sao Chẩn', 'Dẫn (giun)', 'Thủy', 'Sao tốt, hợp khởi công, cưới hỏi, xuất hành.');
-- Tiết khí: the usual start date (MMdd) of each of the 24 solar terms.
CREATE TABLE tietkhi (date TEXT, tietkhi TEXT, chinese TEXT, meaning TEXT);
INSERT INTO tietkhi (date, tietkhi, chinese, meaning) VALUES
('0105', 'Tiểu hàn', '小寒', 'rét nhẹ'),
('0120', 'Đại hàn', '大寒', 'rét đậm'),
('0204', 'Lập xuân', '立春', 'bắt đầu mùa xuân'),
('0219', 'Vũ thủy', '雨水', 'mưa ẩm'),
('0305', 'Kinh trập', '驚蟄', 'sâu nở'),
('0320', 'Xuân phân', '春分', 'giữa xuân'),
('0404', 'Thanh minh', '清明', 'trời trong sáng'),
('0420', 'Cốc vũ', '穀雨', 'mưa rào'),
('0505', 'Lập hạ', '立夏', 'bắt đầu mùa hè'),
('0521', 'Tiểu mãn', '小滿', 'lũ nhỏ'),
('0605', 'Mang chủng', '芒種', 'chòm sao Tua Rua mọc'),
('0621', 'Hạ chí', '夏至', 'giữa hè'),
('0707', 'Tiểu thử', '小暑', 'nóng nhẹ'),
('0722', 'Đại thử', '大暑', 'nóng oi'),
('0807', 'Lập thu', '立秋', 'bắt đầu mùa thu'),
('0823', 'Xử thử', '處暑', 'mưa ngâu'),
('0907', 'Bạch lộ', '白露', 'nắng nhạt'),
('0923', 'Thu phân', '秋分', 'giữa thu'),
('1008', 'Hàn lộ', '寒露', 'mát mẻ'),
('1023', 'Sương giáng', '霜降', 'sương mù xuất hiện'),
('1107', 'Lập đông', '立冬', 'bắt đầu mùa đông'),
('1122', 'Tiểu tuyết', '小雪', 'tuyết xuất hiện'),
('1207', 'Đại tuyết', '大雪', 'tuyết dày'),
('1221', 'Đông chí', '冬至', 'giữa đông');
-- Thập nhị trực; truc is the lowercased name.
CREATE TABLE ngaytruc (truc TEXT, exp TEXT);
INSERT INTO ngaytruc (truc, exp) VALUES
('kiến', 'Trực Kiến: tốt cho xuất hành, khởi sự; kỵ động thổ.'),
('trừ', 'Trực Trừ: tốt cho chữa bệnh, dọn dẹp; kỵ cưới hỏi.'),
('mãn', 'Trực Mãn: tốt cho cầu tài, mở hàng; kỵ kiện tụng.'),
('bình', 'Trực Bình: tốt cho thường ngày.'),
('định', 'Trực Định: tốt cho cưới hỏi, nhập học; kỵ kiện tụng.'),
('chấp', 'Trực Chấp: tốt cho xây dựng, trồng cây; kỵ xuất tiền.'),
('phá', 'Trực Phá: chỉ hợp phá dỡ; kỵ lớn.'),
('nguy', 'Trực Nguy: nên thận trọng.'),
('thành', 'Trực Thành: tốt cho khai trương, cưới hỏi, nhập trạch.'),
('thu', 'Trực Thu: tốt cho thu nợ, cất giữ; kỵ an táng.'),
('khai', 'Trực Khai: tốt cho khai trương, xuất hành; kỵ an táng.'),
('bế', 'Trực Bế: tốt cho đắp đê, lấp hố; kỵ khởi sự.');
-- Cát tinh and hung tinh: t1..t12 hold the day branch the star falls on in each lunar month.
CREATE TABLE cattinh (sao TEXT, char TEXT, t1 TEXT, t2 TEXT, t3 TEXT, t4 TEXT, t5 TEXT, t6 TEXT, t7 TEXT, t8 TEXT, t9 TEXT, t10 TEXT, t11 TEXT, t12 TEXT);
INSERT INTO cattinh (sao, char, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12) VALUES
('Thiên hỷ', 'vui mừng, tốt cho cưới hỏi, giao dịch', 'Tuất', 'Hợi', 'Tý', 'Sửu', 'Dần', 'Mão', 'Thìn', 'Tị', 'Ngọ', 'Mùi', 'Thân', 'Dậu'),
('Sinh khí', 'tốt cho làm nhà, trồng cây, động thổ', 'Tý', 'Sửu', 'Dần', 'Mão', 'Thìn', 'Tị', 'Ngọ', 'Mùi', 'Thân', 'Dậu', 'Tuất', 'Hợi'),
('Thiên phú', 'tốt cho khai trương, xây kho, an táng', 'Thìn', 'Tị', 'Ngọ', 'Mùi', 'Thân', 'Dậu', 'Tuất', 'Hợi', 'Tý', 'Sửu', 'Dần', 'Mão'),
('Thiên tài', 'tốt cho cầu tài, khai trương', 'Thìn', 'Ngọ', 'Thân', 'Tuất', 'Tý', 'Dần', 'Thìn', 'Ngọ', 'Thân', 'Tuất', 'Tý', 'Dần'),
('Địa tài', 'tốt cho cầu tài, khai trương', 'Tị', 'Mùi', 'Dậu', 'Hợi', 'Sửu', 'Mão', 'Tị', 'Mùi', 'Dậu', 'Hợi', 'Sửu', 'Mão'),
('Lục hợp', 'tốt, hợp nhiều việc', 'Hợi', 'Tuất', 'Dậu', 'Thân', 'Mùi', 'Ngọ', 'Tị', 'Thìn', 'Mão', 'Dần', 'Sửu', 'Tý'),
('Dịch mã', 'tốt cho xuất hành, di chuyển', 'Thân', 'Tị', 'Dần', 'Hợi', 'Thân', 'Tị', 'Dần', 'Hợi', 'Thân', 'Tị', 'Dần', 'Hợi');
CREATE TABLE hungtinh (sao TEXT, char TEXT, t1 TEXT, t2 TEXT, t3 TEXT, t4 TEXT, t5 TEXT, t6 TEXT, t7 TEXT, t8 TEXT, t9 TEXT, t10 TEXT, t11 TEXT, t12 TEXT);
INSERT INTO hungtinh (sao, char, t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12) VALUES
('Thiên cương', 'xấu, nên tránh việc lớn', 'Tị', 'Tý', 'Mùi', 'Dần', 'Dậu', 'Thìn', 'Hợi', 'Ngọ', 'Sửu', 'Thân', 'Mão', 'Tuất'),
('Thiên hỏa', 'xấu cho làm nhà, lợp mái', 'Tý', 'Mão', 'Ngọ', 'Dậu', 'Tý', 'Mão', 'Ngọ', 'Dậu', 'Tý', 'Mão', 'Ngọ', 'Dậu'),
('Địa phá', 'xấu cho động thổ, xây dựng', 'Hợi', 'Tý', 'Sửu', 'Dần', 'Mão', 'Thìn', 'Tị', 'Ngọ', 'Mùi', 'Thân', 'Dậu', 'Tuất'),
('Thụ tử', 'xấu cho, chỉ hợp săn bắt', 'Tuất', 'Thìn', 'Hợi', 'Tị', 'Tý', 'Ngọ', 'Sửu', 'Mùi', 'Dần', 'Thân', 'Mão', 'Dậu'),
('Nguyệt phá', 'xấu cho làm nhà, xuất hành', 'Thân', 'Dậu', 'Tuất', 'Hợi', 'Tý', 'Sửu', 'Dần', 'Mão', 'Thìn', 'Tị', 'Ngọ', 'Mùi'),
('Thiên tặc', 'xấu cho khởi tạo, động thổ, xuất hành', 'Thìn', 'Dậu', 'Dần', 'Mùi', 'Tý', 'Tị', 'Tuất', 'Mão', 'Thân', 'Sửu', 'Ngọ', 'Hợi'),
('Địa tặc', 'xấu cho khởi tạo, an táng, động thổ', 'Sửu', 'Tý', 'Hợi', 'Tuất', 'Dậu', 'Thân', 'Mùi', 'Ngọ', 'Tị', 'Thìn', 'Mão', 'Dần'),
('Kiếp sát', 'xấu cho xuất hành, cưới hỏi, xây dựng', 'Hợi', 'Thân', 'Tị', 'Dần', 'Hợi', 'Thân', 'Tị', 'Dần', 'Hợi', 'Thân', 'Tị', 'Dần');
