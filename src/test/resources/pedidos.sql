-- Orders of seller MARIA (5), praça 10, as the back office hands them over (on top of the synced base).
-- 50001 ANA    DIGITADO  to charge: 4 x 101, 2 x 102, 2 x 103 (103 fixed commission 5%, no commission)
-- 50002 BEATRIZ TRANSFERIDO to charge: 1 x 102
-- 50003 ANA    FECHADO   charged last time
-- 50004 BEATRIZ PEPINO   left a remainder of 30,00
-- 50010 ANA    NOVO      without articles (a fazer)
-- 50011 BEATRIZ NOVO     with articles, not delivered (gerado)
-- 50012 BEATRIZ NOVOCE  with articles, delivered (entregue)
INSERT INTO PEDIDOS (_id, ID_PEDIDO, ID_PRACA, ID_VENDEDOR, ID_VENDEDOR2, ID_SACOLEIRA, ANOSEMPED, ANOSEMCOB, STATUS, ENTREGUE,
  DTRETORNO, RETORNARDIA, DATA, HORA, ORIGEM, GPS, GPS_ORIG, TIPOCOMISSAO, STATUS_ORIG, DATA_ORIG, HORA_ORIG, DTFECHAMENTO, HRFECHAMENTO,
  QTDENTREGA, QTDVENDIDA, QTDDEVOLVIDA, PERCOMISSAO, VLCOMISSACOLEIRA, VLPEPINO, VLRECEBIDO, VLDINHEIRO, VLCHEQUE, VLCARTAO, VLBOLETO,
  VLDEPOSITO, VLDEBITOS, VLCREDITO, VLVENDAPEDIDO, VLVENDAPEDIDO_ORIG, VLTOTALPEDIDO, VLTOTALCOMCOMISSAO, VLTOTALSEMCOMISSAO,
  VLTOTALCOMISSAOFIXA, VLVENPEDSEMCOMISSAO, VLVENPEDCOMISSAOFIXA, VLVENPEDLIQCOMISSAOFIXA, VLLIQRECEBIDO, VLFATORVENDA)
VALUES
 (50001, 50001, 10, 5, 0, 1001, '25/32', '25/35', 'DIGITADO', '', '20250805', '', '20250720', '09:00', 'FDB', '', '', '', '', '', '', '', '',
  8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 249.40, 179.40, 0, 70.00, 0, 0, 0, 0, 0),
 (50002, 50002, 10, 5, 0, 1002, '25/32', '25/35', 'TRANSFERIDO', '', '20250801', '', '20250720', '09:30', 'FDB', '', '', '', '', '', '', '', '',
  1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 49.90, 49.90, 0, 0, 0, 0, 0, 0, 0),
 (50003, 50003, 10, 5, 0, 1001, '25/28', '25/32', 'FECHADO', '', '20250701', '', '20250701', '10:00', 'FDB', '', '', 'COMISSAO', 'FECHADO', '', '', '20250701', '10:00',
  5, 5, 0, 25, 30.00, 0, 90.00, 90.00, 0, 0, 0, 0, 0, 0, 120.00, 120.00, 120.00, 120.00, 0, 0, 0, 0, 0, 90.00, 100),
 (50004, 50004, 10, 5, 0, 1002, '25/28', '25/32', 'PEPINO', '', '20250702', '', '20250702', '11:00', 'FDB', '', '', 'COMISSAO', 'PEPINO', '', '', '20250702', '11:00',
  2, 2, 0, 25, 10.00, 30.00, 0, 0, 0, 0, 0, 0, 0, 0, 40.00, 40.00, 40.00, 40.00, 0, 0, 0, 0, 0, 30.00, 100),
 (50010, 50010, 10, 5, 0, 1001, '25/35', '25/36', 'NOVO', '', '', '', '20250720', '12:00', 'FDB', '', '', '', '', '', '', '', '',
  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
 (50011, 50011, 10, 5, 0, 1002, '25/35', '25/36', 'NOVO', '', '', '', '20250720', '12:30', 'FDB', '', '', '', '', '', '', '', '',
  1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 19.90, 19.90, 0, 0, 0, 0, 0, 0, 0),
 (50012, 50012, 10, 5, 0, 1002, '25/35', '25/36', 'NOVOCE', 'SIM', '', '', '20250720', '13:00', 'FDB', '', '', '', '', '', '', '', '',
  1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 49.90, 49.90, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO PEDIDOSARTIGOS (ID_PEDIDO, ID_ARTIGO, QTDENTREGUE, QTDDEVOLVIDA, QTDDEVOLVIDA_ORIG, QTDVENDIDA, QTDSAIDAREMARCADA,
  VLUNITARIO, VLENTREGUE, VLVENDIDO, ACEITADEVOLUCAO, PGCOMISSAO, COMISSAOFIXA, DATA, HORA)
VALUES (50001, 101, 4, 0, 0, 0, 0, 19.90, 79.60, 0, 'SIM', 'SIM', 0, '20250720', '09:00'),
       (50001, 102, 2, 0, 0, 0, 0, 49.90, 99.80, 0, 'SIM', 'SIM', 0, '20250720', '09:00'),
       (50001, 103, 2, 0, 0, 0, 0, 35.00, 70.00, 0, 'SIM', 'NAO', 5, '20250720', '09:00'),
       (50002, 102, 1, 0, 0, 0, 0, 49.90, 49.90, 0, 'SIM', 'SIM', 0, '20250720', '09:30'),
       (50003, 101, 5, 0, 0, 5, 0, 24.00, 120.00, 120.00, 'SIM', 'SIM', 0, '20250701', '10:00'),
       (50004, 101, 2, 0, 0, 2, 0, 20.00, 40.00, 40.00, 'SIM', 'SIM', 0, '20250702', '11:00'),
       (50011, 101, 1, 0, 0, 0, 0, 19.90, 19.90, 0, 'SIM', 'SIM', 0, '20250720', '12:30'),
       (50012, 102, 1, 0, 0, 0, 0, 49.90, 49.90, 0, 'SIM', 'SIM', 0, '20250720', '13:00');
-- A markdown the seller brought for the delivered NOVOCE order (suggestion mode REMARCACAO).
INSERT INTO ARTIGOSREMARCADOS (ID_PRACA, ID_VENDEDOR, ID_VENDEDOR2, ID_PEDIDO, ID_PEDIDOORIGEM, ID_ARTIGO, QUANTIDADE, QTDORIGEM, STATUS, DATA, HORA)
VALUES (10, 5, 0, 50012, 0, 103, 1, 1, 'VENDEDOR', '20250720', '13:00');
