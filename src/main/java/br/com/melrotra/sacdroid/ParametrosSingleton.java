/*
 * Shares one lazily created object that holds one private field per parameter, with a get/set pair
 * for most of them. Setters store exactly what they receive, with no checks, trimming or
 * conversion, so passing null replaces a "" default with null. Every value lasts only as long as
 * the process, because nothing here saves it. Numbers default to 0, booleans to false, and the
 * Context and NotificationManager to null until they are set.
 */
package br.com.melrotra.sacdroid;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Process-wide holder of the seller's parameters (loaded by MainActivity.setParametros from the
 * VENDEDORES row) and of the values that screens hand over to each other. Text values start as ""
 * because callers compare them without a null check. Meant to be used from the UI thread.
 */
public class ParametrosSingleton {

	/**
	 * Stays null until the first getInstance call; from then on, the same object is returned for
	 * the life of the process.
	 */
	private static ParametrosSingleton instance;

	/**
	 * String parameters are stored exactly as their setters receive them, so callers' equals
	 * comparisons must match that exact form, including case.
	 */
	private String aceitaForaDaCarga = "";
	private String administrador = "";
	private boolean agrupado = false;
	private String alerta24HS = "";
	private String alertarAniversario = "";
	private String alterar = "";
	private String anoSemAnt = "";
	private String anoSemCob = "";
	private String anoSemPed = "";
	private String anoSemProx = "";
	/**
	 * Integer parameters read 0 until they are set.
	 */
	private int atualizarCadastroCliente = 0;
	private String bloquearAposEntregue = "";
	private String bloquearNovoCliente = "";
	private String chavePix = "";
	private boolean checarAgenda = false;
	private String codBarraPosFimArtigo = "";
	private String codBarraPosIniArtigo = "";
	/**
	 * Decimal parameters are doubles and read 0 until they are set.
	 */
	private double comissao1Vendas = 0;
	private double comissao2Vendas = 0;
	private double comissao3Vendas = 0;
	private double comissao4Vendas = 0;
	private double comissao5Vendas = 0;
	private double comissao6Vendas = 0;
	private double comissaoEspecial1 = 0;
	private double comissaoNaCarteira = 0;
	private double comisVend = 0;
	private String compartilha = "";
	/**
	 * Whatever Context is passed to setMyContext stays referenced by this process-wide object
	 * until it is replaced.
	 */
	private Context context = null;
	/**
	 * Stays null until setMyContextNotification runs, so readers get null before then.
	 */
	private NotificationManager contextNotification = null;
	private String continuar = "";
	private String cpfObrigatorio = "";
	private String dataHora = "";
	private String dataSinc = "";
	private String dataUltimaAlteracao = "";
	private String devolverDinheiroGarantias = "";
	private String devolverParaEmpresa = "";
	private String devolverTudo = "";
	private String editaComisSac = "";
	private String editaComissaoVendas = "";
	private String empresa = "";
	private String entregarPedNovoPCliPep = "";
	private String excluirVenda = "";
	private String exibirDevolucao = "";
	private String exibirFinanceiro = "";
	/**
	 * Boolean parameters read false until they are set.
	 */
	private boolean extra = false;
	private double faixa1Vendas = 0;
	private double faixa2Vendas = 0;
	private double faixa3Vendas = 0;
	private double faixa4Vendas = 0;
	private double faixa5Vendas = 0;
	private double faixa6Vendas = 0;
	private boolean fechar = false;
	private String fecPracaPedNaoEntregue = "";
	private String formularioEspecial = "";
	private String gpsObrigatorio = "";
	private boolean gravou = false;
	private String horaSinc = "";
	private String horaUltimaAlteracao = "";
	private String imprimirPedNovo = "";
	private String inicioCobranca = "";
	private String liberarSinc = "";
	private double limitePedido = 0;
	private double limiteValor = 0;
	private String mac = "";
	private String mensagem1 = "";
	private String mensagem2 = "";
	private String mensagem3 = "";
	private String mensagemDebito = "";
	private String msg = "";
	private String multiKit = "";
	private double multiplicadorLimiteCredito = 0;
	private String naoTestarEan8 = "";
	private String nomeEmpresa = "";
	private String nomePraca = "";
	private String nomeVendedor = "";
	private String ordemPedido = "";
	private String ordemPedidoNovo = "";
	private String pasta = "";
	private String pedido = "";
	private double percentualKitCob = 0;
	private double percentualVendeuTudo = 0;
	private int percPepPedidoNovo = 0;
	private double perVendedorComisArtComissaoFixa = 0;
	private double perVendedorComisArtSemComissao = 0;
	/**
	 * Activity_Assinar builds its folder path from this value as ".../<SIG folder>/<praca>/". If
	 * it is still "", the path contains "//", which java.io.File collapses, so the signature lands
	 * directly in the SIG folder.
	 */
	private String praca = "";
	private boolean printAcerto = false;
	private boolean printCompleto = false;
	private boolean printDadosPessoais = false;
	/**
	 * DeviceListActivity stores the picked device's MAC address here; the value is "" until that
	 * or another setter runs.
	 */
	private String printer = "";
	private String processando = "";
	private String qtdEditavel = "";
	private int qtdMinimoFechamentos = 0;
	private String recPepinoFec = "";
	private boolean resumo = false;
	private boolean salvar = false;
	private int seqPedFin = 0;
	private int seqPedIni = 0;
	private String servidor = "";
	private String sincroniza = "";
	private String sincronizar24HS = "";
	private String somenteLeitor = "";
	private String status = "";
	private String statusPed = "";
	private String sugerirCobranca = "";
	private String sugerirImpressao = "";
	private String sugerirPedido = "";
	private int tab = 0;
	private int tabela = 0;
	private int tabelaVendas = 0;
	private String tipo = "";
	private String tipoCodBarras = "";
	private String tipoComissaoVendas = "";
	private String tipoPix = "";
	private String usaCashBack = "";
	private String utilizaGarantias = "";
	private String utilizaVenda = "";
	private double valorLimiteAbertura = 0;
	private int valorPepPedidoNovo = 0;
	private int valorPepPedidoNovoReativar = 0;
	private String vendedor = "";
	private String vendedor2 = "";
	private String verificarSaldo = "";
	private String versao = "";
	private double vlComisEspecial1 = 0;
	private double vlKit = 0;
	private double vlKit2 = 0;
	private double vlKit3 = 0;
	private double vlMetaCliente = 0;
	private String zerar = "";
	private String tela = "";

	/**
	 * Creates the instance on the first call, so every parameter holds its field default until a
	 * setter changes it.
	 */
	public static ParametrosSingleton getInstance() {
		if (instance == null) {
			instance = new ParametrosSingleton();
		}
		return instance;
	}

	public String getMyAceitaForaDaCarga() {
		return aceitaForaDaCarga;
	}

	public void setMyAceitaForaDaCarga(String aceitaForaDaCarga) {
		this.aceitaForaDaCarga = aceitaForaDaCarga;
	}

	public void setMyAdministrador(String administrador) {
		this.administrador = administrador;
	}

	public boolean getMyAgrupado() {
		return agrupado;
	}

	public void setMyAgrupado(boolean agrupado) {
		this.agrupado = agrupado;
	}

	public String getMyAlerta24HS() {
		return alerta24HS;
	}

	public void setMyAlerta24HS(String alerta24HS) {
		this.alerta24HS = alerta24HS;
	}

	public String getMyAlertarAniversario() {
		return alertarAniversario;
	}

	public void setMyAlertarAniversario(String alertarAniversario) {
		this.alertarAniversario = alertarAniversario;
	}

	public String getMyAlterar() {
		return alterar;
	}

	public void setMyAlterar(String alterar) {
		this.alterar = alterar;
	}

	public String getMyAnoSemAnt() {
		return anoSemAnt;
	}

	public void setMyAnoSemAnt(String anoSemAnt) {
		this.anoSemAnt = anoSemAnt;
	}

	public String getMyAnoSemCob() {
		return anoSemCob;
	}

	public void setMyAnoSemCob(String anoSemCob) {
		this.anoSemCob = anoSemCob;
	}

	public String getMyAnoSemPed() {
		return anoSemPed;
	}

	public void setMyAnoSemPed(String anoSemPed) {
		this.anoSemPed = anoSemPed;
	}

	public String getMyAnoSemProx() {
		return anoSemProx;
	}

	public void setMyAnoSemProx(String anoSemProx) {
		this.anoSemProx = anoSemProx;
	}

	public int getMyAtualizarCadastroCliente() {
		return atualizarCadastroCliente;
	}

	public void setMyAtualizarCadastroCliente(int atualizarCadastroCliente) {
		this.atualizarCadastroCliente = atualizarCadastroCliente;
	}

	public String getMyBloquearAposEntregue() {
		return bloquearAposEntregue;
	}

	public void setMyBloquearAposEntregue(String bloquearAposEntregue) {
		this.bloquearAposEntregue = bloquearAposEntregue;
	}

	public String getMyBloquearNovoCliente() {
		return bloquearNovoCliente;
	}

	public void setMyBloquearNovoCliente(String bloquearNovoCliente) {
		this.bloquearNovoCliente = bloquearNovoCliente;
	}

	public String getMyChavePix() {
		return chavePix;
	}

	public void setMyChavePix(String chavePix) {
		this.chavePix = chavePix;
	}

	public boolean getMyChecarAgenda() {
		return checarAgenda;
	}

	public void setMyChecarAgenda(boolean checarAgenda) {
		this.checarAgenda = checarAgenda;
	}

	public String getMyCodBarraPosFimArtigo() {
		return codBarraPosFimArtigo;
	}

	public void setMyCodBarraPosFimArtigo(String codBarraPosFimArtigo) {
		this.codBarraPosFimArtigo = codBarraPosFimArtigo;
	}

	public String getMyCodBarraPosIniArtigo() {
		return codBarraPosIniArtigo;
	}

	public void setMyCodBarraPosIniArtigo(String codBarraPosIniArtigo) {
		this.codBarraPosIniArtigo = codBarraPosIniArtigo;
	}

	public void setMyComissao1Vendas(double comissao1Vendas) {
		this.comissao1Vendas = comissao1Vendas;
	}

	public void setMyComissao2Vendas(double comissao2Vendas) {
		this.comissao2Vendas = comissao2Vendas;
	}

	public void setMyComissao3Vendas(double comissao3Vendas) {
		this.comissao3Vendas = comissao3Vendas;
	}

	public void setMyComissao4Vendas(double comissao4Vendas) {
		this.comissao4Vendas = comissao4Vendas;
	}

	public void setMyComissao5Vendas(double comissao5Vendas) {
		this.comissao5Vendas = comissao5Vendas;
	}

	public void setMyComissao6Vendas(double comissao6Vendas) {
		this.comissao6Vendas = comissao6Vendas;
	}

	public double getMyComissaoEspecial1() {
		return comissaoEspecial1;
	}

	public void setMyComissaoEspecial1(double comissaoEspecial1) {
		this.comissaoEspecial1 = comissaoEspecial1;
	}

	public double getMyComissaoNaCarteira() {
		return comissaoNaCarteira;
	}

	public void setMyComissaoNaCarteira(double comissaoNaCarteira) {
		this.comissaoNaCarteira = comissaoNaCarteira;
	}

	public double getMyComisVend() {
		return comisVend;
	}

	public void setMyComisVend(double comisVend) {
		this.comisVend = comisVend;
	}

	public String getMyCompartilha() {
		return compartilha;
	}

	public void setMyCompartilha(String compartilha) {
		this.compartilha = compartilha;
	}

	/**
	 * Returns null until setMyContext has been called.
	 */
	public Context getMyContext() {
		return context;
	}

	public void setMyContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns null until setMyContextNotification has been called.
	 */
	public NotificationManager getMyContextNotification() {
		return contextNotification;
	}

	public void setMyContextNotification(NotificationManager contextNotification) {
		this.contextNotification = contextNotification;
	}

	public String getMyContinuar() {
		return continuar;
	}

	public void setMyContinuar(String continuar) {
		this.continuar = continuar;
	}

	public String getMyCpfObrigatorio() {
		return cpfObrigatorio;
	}

	public void setMyCpfObrigatorio(String cpfObrigatorio) {
		this.cpfObrigatorio = cpfObrigatorio;
	}

	public void setMyDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public String getMyDataSinc() {
		return dataSinc;
	}

	public void setMyDataSinc(String dataSinc) {
		this.dataSinc = dataSinc;
	}

	public String getMyDataUltimaAlteracao() {
		return dataUltimaAlteracao;
	}

	public void setMyDataUltimaAlteracao(String dataUltimaAlteracao) {
		this.dataUltimaAlteracao = dataUltimaAlteracao;
	}

	public String getMyDevolverDinheiroGarantias() {
		return devolverDinheiroGarantias;
	}

	public void setMyDevolverDinheiroGarantias(String devolverDinheiroGarantias) {
		this.devolverDinheiroGarantias = devolverDinheiroGarantias;
	}

	public String getMyDevolverParaEmpresa() {
		return devolverParaEmpresa;
	}

	public void setMyDevolverParaEmpresa(String devolverParaEmpresa) {
		this.devolverParaEmpresa = devolverParaEmpresa;
	}

	public String getMyDevolverTudo() {
		return devolverTudo;
	}

	public void setMyDevolverTudo(String devolverTudo) {
		this.devolverTudo = devolverTudo;
	}

	public String getMyEditaComisSac() {
		return editaComisSac;
	}

	public void setMyEditaComisSac(String editaComisSac) {
		this.editaComisSac = editaComisSac;
	}

	public String getMyEditaComissaoVendas() {
		return editaComissaoVendas;
	}

	public void setMyEditaComissaoVendas(String editaComissaoVendas) {
		this.editaComissaoVendas = editaComissaoVendas;
	}

	public String getMyEmpresa() {
		return empresa;
	}

	public void setMyEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public String getMyEntregarPedNovoPCliPep() {
		return entregarPedNovoPCliPep;
	}

	public void setMyEntregarPedNovoPCliPep(String entregarPedNovoPCliPep) {
		this.entregarPedNovoPCliPep = entregarPedNovoPCliPep;
	}

	public String getMyExcluirVenda() {
		return excluirVenda;
	}

	public void setMyExcluirVenda(String excluirVenda) {
		this.excluirVenda = excluirVenda;
	}

	public String getMyExibirDevolucao() {
		return exibirDevolucao;
	}

	public void setMyExibirDevolucao(String exibirDevolucao) {
		this.exibirDevolucao = exibirDevolucao;
	}

	public String getMyExibirFinanceiro() {
		return exibirFinanceiro;
	}

	public void setMyExibirFinanceiro(String exibirFinanceiro) {
		this.exibirFinanceiro = exibirFinanceiro;
	}

	public boolean getMyExtra() {
		return extra;
	}

	public void setMyExtra(boolean extra) {
		this.extra = extra;
	}

	public void setMyFaixa1Vendas(double faixa1Vendas) {
		this.faixa1Vendas = faixa1Vendas;
	}

	public void setMyFaixa2Vendas(double faixa2Vendas) {
		this.faixa2Vendas = faixa2Vendas;
	}

	public void setMyFaixa3Vendas(double faixa3Vendas) {
		this.faixa3Vendas = faixa3Vendas;
	}

	public void setMyFaixa4Vendas(double faixa4Vendas) {
		this.faixa4Vendas = faixa4Vendas;
	}

	public void setMyFaixa5Vendas(double faixa5Vendas) {
		this.faixa5Vendas = faixa5Vendas;
	}

	public void setMyFaixa6Vendas(double faixa6Vendas) {
		this.faixa6Vendas = faixa6Vendas;
	}

	public boolean getMyFechar() {
		return fechar;
	}

	public void setMyFechar(boolean fechar) {
		this.fechar = fechar;
	}

	public String getMyFecPracaPedNaoEntregue() {
		return fecPracaPedNaoEntregue;
	}

	public void setMyFecPracaPedNaoEntregue(String fecPracaPedNaoEntregue) {
		this.fecPracaPedNaoEntregue = fecPracaPedNaoEntregue;
	}

	public String getMyFormularioEspecial() {
		return formularioEspecial;
	}

	public void setMyFormularioEspecial(String formularioEspecial) {
		this.formularioEspecial = formularioEspecial;
	}

	public String getMyGpsObrigatorio() {
		return gpsObrigatorio;
	}

	public void setMyGpsObrigatorio(String gpsObrigatorio) {
		this.gpsObrigatorio = gpsObrigatorio;
	}

	public boolean getMyGravou() {
		return gravou;
	}

	public void setMyGravou(boolean gravou) {
		this.gravou = gravou;
	}

	public String getMyHoraSinc() {
		return horaSinc;
	}

	public void setMyHoraSinc(String horaSinc) {
		this.horaSinc = horaSinc;
	}

	public String getMyHoraUltimaAlteracao() {
		return horaUltimaAlteracao;
	}

	public void setMyHoraUltimaAlteracao(String horaUltimaAlteracao) {
		this.horaUltimaAlteracao = horaUltimaAlteracao;
	}

	public String getMyImprimirPedNovo() {
		return imprimirPedNovo;
	}

	public void setMyImprimirPedNovo(String imprimirPedNovo) {
		this.imprimirPedNovo = imprimirPedNovo;
	}

	public String getMyInicioCobranca() {
		return inicioCobranca;
	}

	public void setMyInicioCobranca(String inicioCobranca) {
		this.inicioCobranca = inicioCobranca;
	}

	public String getMyLiberarSinc() {
		return liberarSinc;
	}

	public void setMyLiberarSinc(String liberarSinc) {
		this.liberarSinc = liberarSinc;
	}

	public double getMyLimitePedido() {
		return limitePedido;
	}

	public void setMyLimitePedido(double limitePedido) {
		this.limitePedido = limitePedido;
	}

	public double getMyLimiteValor() {
		return limiteValor;
	}

	public void setMyLimiteValor(double limiteValor) {
		this.limiteValor = limiteValor;
	}

	public String getMyMac() {
		return mac;
	}

	public void setMyMac(String mac) {
		this.mac = mac;
	}

	public String getMyMensagem1() {
		return mensagem1;
	}

	public void setMyMensagem1(String mensagem1) {
		this.mensagem1 = mensagem1;
	}

	public String getMyMensagem2() {
		return mensagem2;
	}

	public void setMyMensagem2(String mensagem2) {
		this.mensagem2 = mensagem2;
	}

	public String getMyMensagem3() {
		return mensagem3;
	}

	public void setMyMensagem3(String mensagem3) {
		this.mensagem3 = mensagem3;
	}

	public String getMyMensagemDebito() {
		return mensagemDebito;
	}

	public void setMyMensagemDebito(String mensagemDebito) {
		this.mensagemDebito = mensagemDebito;
	}

	public String getMyMsg() {
		return msg;
	}

	public void setMyMsg(String msg) {
		this.msg = msg;
	}

	public String getMyMultiKit() {
		return multiKit;
	}

	public void setMyMultiKit(String multiKit) {
		this.multiKit = multiKit;
	}

	public double getMyMultiplicadorLimiteCredito() {
		return multiplicadorLimiteCredito;
	}

	public void setMyMultiplicadorLimiteCredito(double multiplicadorLimiteCredito) {
		this.multiplicadorLimiteCredito = multiplicadorLimiteCredito;
	}

	public String getMyNaoTestarEan8() {
		return naoTestarEan8;
	}

	public void setMyNaoTestarEan8(String naoTestarEan8) {
		this.naoTestarEan8 = naoTestarEan8;
	}

	public String getMyNomeEmpresa() {
		return nomeEmpresa;
	}

	public void setMyNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}

	public String getMyNomePraca() {
		return nomePraca;
	}

	public void setMyNomePraca(String nomePraca) {
		this.nomePraca = nomePraca;
	}

	public String getMyNomeVendedor() {
		return nomeVendedor;
	}

	public void setMyNomeVendedor(String nomeVendedor) {
		this.nomeVendedor = nomeVendedor;
	}

	public String getMyOrdemPedido() {
		return ordemPedido;
	}

	public void setMyOrdemPedido(String ordemPedido) {
		this.ordemPedido = ordemPedido;
	}

	public String getMyOrdemPedidoNovo() {
		return ordemPedidoNovo;
	}

	public void setMyOrdemPedidoNovo(String ordemPedidoNovo) {
		this.ordemPedidoNovo = ordemPedidoNovo;
	}

	public String getMyPasta() {
		return pasta;
	}

	public void setMyPasta(String pasta) {
		this.pasta = pasta;
	}

	public String getMyPedido() {
		return pedido;
	}

	public void setMyPedido(String pedido) {
		this.pedido = pedido;
	}

	public double getMyPercentualKitCob() {
		return percentualKitCob;
	}

	public void setMyPercentualKitCob(double percentualKitCob) {
		this.percentualKitCob = percentualKitCob;
	}

	public void setMyPercentualVendeuTudo(double percentualVendeuTudo) {
		this.percentualVendeuTudo = percentualVendeuTudo;
	}

	public int getMyPercPepPedidoNovo() {
		return percPepPedidoNovo;
	}

	public void setMyPercPepPedidoNovo(int percPepPedidoNovo) {
		this.percPepPedidoNovo = percPepPedidoNovo;
	}

	public double getMyPerVendedorComisArtComissaoFixa() {
		return perVendedorComisArtComissaoFixa;
	}

	public void setMyPerVendedorComisArtComissaoFixa(double perVendedorComisArtComissaoFixa) {
		this.perVendedorComisArtComissaoFixa = perVendedorComisArtComissaoFixa;
	}

	public double getMyPerVendedorComisArtSemComissao() {
		return perVendedorComisArtSemComissao;
	}

	public void setMyPerVendedorComisArtSemComissao(double perVendedorComisArtSemComissao) {
		this.perVendedorComisArtSemComissao = perVendedorComisArtSemComissao;
	}

	public String getMyPraca() {
		return praca;
	}

	/**
	 * Activity_Assinar reads this value only when Gravar_Click runs, so changing it while that
	 * screen is open changes the folder the signature is saved to.
	 */
	public void setMyPraca(String praca) {
		this.praca = praca;
	}

	public void setMyPrintAcerto(boolean printAcerto) {
		this.printAcerto = printAcerto;
	}

	public boolean getMyPrintCompleto() {
		return printCompleto;
	}

	public void setMyPrintCompleto(boolean printCompleto) {
		this.printCompleto = printCompleto;
	}

	public boolean getMyPrintDadosPessoais() {
		return printDadosPessoais;
	}

	public void setMyPrintDadosPessoais(boolean printDadosPessoais) {
		this.printDadosPessoais = printDadosPessoais;
	}

	public String getMyPrinter() {
		return printer;
	}

	/**
	 * DeviceListActivity calls this with the address of the tapped row, just before also writing
	 * that address through Funcoes.FilePrinter.
	 */
	public void setMyPrinter(String printer) {
		this.printer = printer;
	}

	public String getMyProcessando() {
		return processando;
	}

	public void setMyProcessando(String processando) {
		this.processando = processando;
	}

	public String getMyQtdEditavel() {
		return qtdEditavel;
	}

	public void setMyQtdEditavel(String qtdEditavel) {
		this.qtdEditavel = qtdEditavel;
	}

	public int getMyQtdMinimoFechamentos() {
		return qtdMinimoFechamentos;
	}

	public void setMyQtdMinimoFechamentos(int qtdMinimoFechamentos) {
		this.qtdMinimoFechamentos = qtdMinimoFechamentos;
	}

	public String getMyRecPepinoFec() {
		return recPepinoFec;
	}

	public void setMyRecPepinoFec(String recPepinoFec) {
		this.recPepinoFec = recPepinoFec;
	}

	public boolean getMyResumo() {
		return resumo;
	}

	public void setMyResumo(boolean resumo) {
		this.resumo = resumo;
	}

	public boolean getMySalvar() {
		return salvar;
	}

	public void setMySalvar(boolean salvar) {
		this.salvar = salvar;
	}

	public int getMySeqPedFin() {
		return seqPedFin;
	}

	public void setMySeqPedFin(int seqPedFin) {
		this.seqPedFin = seqPedFin;
	}

	public int getMySeqPedIni() {
		return seqPedIni;
	}

	public void setMySeqPedIni(int seqPedIni) {
		this.seqPedIni = seqPedIni;
	}

	public String getMyServidor() {
		return servidor;
	}

	public void setMyServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getMySincroniza() {
		return sincroniza;
	}

	public void setMySincroniza(String sincroniza) {
		this.sincroniza = sincroniza;
	}

	public String getMySincronizar24HS() {
		return sincronizar24HS;
	}

	public void setMySincronizar24HS(String sincronizar24HS) {
		this.sincronizar24HS = sincronizar24HS;
	}

	public String getMySomenteLeitor() {
		return somenteLeitor;
	}

	public void setMySomenteLeitor(String somenteLeitor) {
		this.somenteLeitor = somenteLeitor;
	}

	public String getMyStatus() {
		return status;
	}

	public void setMyStatus(String status) {
		this.status = status;
	}

	public String getMyStatusPed() {
		return statusPed;
	}

	public void setMyStatusPed(String statusPed) {
		this.statusPed = statusPed;
	}

	public String getMySugerirCobranca() {
		return sugerirCobranca;
	}

	public void setMySugerirCobranca(String sugerirCobranca) {
		this.sugerirCobranca = sugerirCobranca;
	}

	public String getMySugerirImpressao() {
		return sugerirImpressao;
	}

	public void setMySugerirImpressao(String sugerirImpressao) {
		this.sugerirImpressao = sugerirImpressao;
	}

	public String getMySugerirPedido() {
		return sugerirPedido;
	}

	public void setMySugerirPedido(String sugerirPedido) {
		this.sugerirPedido = sugerirPedido;
	}

	public int getMyTab() {
		return tab;
	}

	public void setMyTab(int tab) {
		this.tab = tab;
	}

	public int getMyTabela() {
		return tabela;
	}

	public void setMyTabela(int tabela) {
		this.tabela = tabela;
	}

	public int getMyTabelaVendas() {
		return tabelaVendas;
	}

	public void setMyTabelaVendas(int tabelaVendas) {
		this.tabelaVendas = tabelaVendas;
	}

	public String getMyTipo() {
		return tipo;
	}

	public void setMyTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getMyTipoCodBarras() {
		return tipoCodBarras;
	}

	public void setMyTipoCodBarras(String tipoCodBarras) {
		this.tipoCodBarras = tipoCodBarras;
	}

	public void setMyTipoComissaoVendas(String tipoComissaoVendas) {
		this.tipoComissaoVendas = tipoComissaoVendas;
	}

	public String getMyTipoPix() {
		return tipoPix;
	}

	public void setMyTipoPix(String tipoPix) {
		this.tipoPix = tipoPix;
	}

	public String getMyUsaCashBack() {
		return usaCashBack;
	}

	public void setMyUsaCashBack(String usaCashBack) {
		this.usaCashBack = usaCashBack;
	}

	public String getMyUtilizaGarantias() {
		return utilizaGarantias;
	}

	public void setMyUtilizaGarantias(String utilizaGarantias) {
		this.utilizaGarantias = utilizaGarantias;
	}

	public String getMyUtilizaVenda() {
		return utilizaVenda;
	}

	public void setMyUtilizaVenda(String utilizaVenda) {
		this.utilizaVenda = utilizaVenda;
	}

	public double getMyValorLimiteAbertura() {
		return valorLimiteAbertura;
	}

	public void setMyValorLimiteAbertura(double valorLimiteAbertura) {
		this.valorLimiteAbertura = valorLimiteAbertura;
	}

	public int getMyValorPepPedidoNovo() {
		return valorPepPedidoNovo;
	}

	public void setMyValorPepPedidoNovo(int valorPepPedidoNovo) {
		this.valorPepPedidoNovo = valorPepPedidoNovo;
	}

	public int getMyValorPepPedidoNovoReativar() {
		return valorPepPedidoNovoReativar;
	}

	public void setMyValorPepPedidoNovoReativar(int valorPepPedidoNovoReativar) {
		this.valorPepPedidoNovoReativar = valorPepPedidoNovoReativar;
	}

	public String getMyVendedor() {
		return vendedor;
	}

	public void setMyVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public String getMyVendedor2() {
		return vendedor2;
	}

	public void setMyVendedor2(String vendedor2) {
		this.vendedor2 = vendedor2;
	}

	public String getMyVerificarSaldo() {
		return verificarSaldo;
	}

	public void setMyVerificarSaldo(String verificarSaldo) {
		this.verificarSaldo = verificarSaldo;
	}

	public String getMyVersao() {
		return versao;
	}

	public void setMyVersao(String versao) {
		this.versao = versao;
	}

	public double getMyVlComisEspecial1() {
		return vlComisEspecial1;
	}

	public void setMyVlComisEspecial1(double vlComisEspecial1) {
		this.vlComisEspecial1 = vlComisEspecial1;
	}

	public double getMyVlKit() {
		return vlKit;
	}

	public void setMyVlKit(double vlKit) {
		this.vlKit = vlKit;
	}

	public double getMyVlKit2() {
		return vlKit2;
	}

	public void setMyVlKit2(double vlKit2) {
		this.vlKit2 = vlKit2;
	}

	public double getMyVlKit3() {
		return vlKit3;
	}

	public void setMyVlKit3(double vlKit3) {
		this.vlKit3 = vlKit3;
	}

	public double getMyVlMetaCliente() {
		return vlMetaCliente;
	}

	public void setMyVlMetaCliente(double vlMetaCliente) {
		this.vlMetaCliente = vlMetaCliente;
	}

	public String getMyZerar() {
		return zerar;
	}

	public void setMyZerar(String zerar) {
		this.zerar = zerar;
	}

	/**
	 * This pair has no "My" prefix, unlike every other accessor in this class.
	 */
	public String getTela() {
		return tela;
	}

	public void setTela(String tela) {
		this.tela = tela;
	}
}
