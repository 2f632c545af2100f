/*
 * Keeps the working state of one order in a single object shared by every screen that calls
 * getInstance. Each screen writes and reads the fields through plain setters and getters, so a
 * value set on one screen is what the next screen sees. DestroyPedido puts everything back to its
 * starting values before another order is loaded, and ValidarDados checks that a client has been
 * chosen. The object lives as long as the static reference does, so its data survives activities
 * being finished.
 */
package br.com.melrotra.sacdroid;

import android.view.View;

public class PedidosSingleton {
	
	/**
	 * Set only by the first getInstance call and never cleared, so every caller shares this object
	 * and its field values.
	 */
	private static PedidosSingleton instance;
	
	/**
	 * Most text fields start as the empty string, so code that calls equals on them before they
	 * are set gets false instead of a null error.
	 */
	private String Operacao = ""; 
	private String id = ""; 
	private String id_pedido = "";
	private String id_sacoleira = "";
	private String nomesacoleira = "";
	private String anosemped = "";
	private String anosemcob = "";
	private String id_praca = "";
	private String descricaodapraca = "";	
	private String dtretorno = "";
	private String retornardia = "";	
	private String entregue = "";
	private String status = "";
	/**
	 * Item quantities are whole numbers starting at 0.
	 */
	private int qtdentrega = 0;
	private int qtdvendida = 0;
	private int qtddevolvida = 0;
	/**
	 * Money values and commission percentages are doubles starting at 0; nothing here rounds them
	 * or checks their range.
	 */
	private double vlvendapedido = 0;
	private double vlvendapedido_orig = 0;
	
	private String gps_orig = "";
	
	private double vldevolvido = 0;
	private String tipocomissao = "";
	private double percomissao = 0;
	private double percomissao_orig = 0;
	private double percomissao_cash = 0;
	private double percomissao_orig_cash = 0;
	private double vlcomissacoleira = 0;
	private double vlsemcomissacoleira = 0;
	private double vlvenpedliqcomissaofixa = 0;
	private double vlliqrecebido = 0;
	private double vlrecebido = 0;
	private double vlpepino = 0;
	
	private double vlcredito = 0;	
	private double vlfatorvenda = 0;
	private double vldebitos = 0;
	private double vldinheiro = 0;	
	private double vlcheque = 0;	
	private double vlcartao = 0;
	private double vlboleto = 0;	
	private double vldeposito = 0;	
	private String dtfechamento = "";
	private String hrfechamento = "";
	
	/**
	 * These three have no initializer, so they are null until their setters or DestroyPedido run,
	 * unlike the other text fields.
	 */
	private String status_orig;
	private String data_orig;
	private String hora_orig;
	
	private double vltotalpedido = 0;
	private String Origem = "";
	private String Tela = "";
	
	private String Data = "";
	private String Hora = "";
	/**
	 * Habilita starts true while CalcPerComis and Pagou start false; DestroyPedido sets the same
	 * three values again.
	 */
	private boolean Habilita = true;
	private boolean CalcPerComis = false;
	private boolean Pagou = false;
 	
    //here is the main functionality of the Singleton class, it generate only one object of the class
    //This act as a Constructor for the class
    protected PedidosSingleton() {
    	
    }
    
    //It checks whether the object of the class is already made or not, if it is made, then it returns the same object
    //else it creates a new object and return that object
    public static PedidosSingleton getInstance() {
        // The first call decides the runtime type of the shared object; every later call returns
        // that same object, whichever class made the call.
        if(instance == null) {
            // Created as VendasSingleton so the sale screens and the order screens they open share
            // one object.
            instance = new VendasSingleton();
        }
        return instance;
    }
    
    /**
     * Every setter stores its argument as given, with no validation or conversion, and every
     * getter returns the stored field directly.
     */
    public void setOperacao (String xOperacao) {
    	Operacao = xOperacao;
    } 
    
    public String getOperacao () {
    	return Operacao;
    }  
    
    public void setId (String xId) {
    	id = xId;
    } 
    
    public String getId () {
    	return id;
    }  
    
    public void setPedido (String xId_Pedido) {
    	id_pedido = xId_Pedido;
    } 
    
    public String getPedido () {
    	return id_pedido;
    }
    
    /**
     * The client id set here is the value ValidarDados checks, and it is the key other screens use
     * to look up the client's records.
     */
    public void setCliente (String xId_Sacoleira) {
    	id_sacoleira = xId_Sacoleira;
    } 
    
    public String getCliente () {
    	return id_sacoleira;
    }
    
    public void setNomeCliente (String xNomeSacoleira) {
    	nomesacoleira = xNomeSacoleira;
    } 
    
    public String getNomeCliente () {
    	return nomesacoleira;
    }
    
    public String getAnoSemPed () {
  	    return anosemped;
  	}
      
    public void setAnoSemPed (String xAnoSemPed) {
    	anosemped = xAnoSemPed;
  	}   
    
    public String getAnoSemCob () {
  	    return anosemcob;
  	}
      
    public void setAnoSemCob (String xAnoSemCob) {
    	anosemcob = xAnoSemCob;
  	}  
    
    public String getPraca () {
  	    return id_praca;
  	}
      
      /**
       * The parameter has the same name as the field, so this. is needed to write the field rather
       * than the parameter.
       */
      public void setPraca (String id_praca) {
      	this.id_praca = id_praca;
  	}   
    
      
    public String getDescricaoDaPraca() {
		return descricaodapraca;
	}

	public void setDescricaoDaPraca(String descricaodapraca) {
		this.descricaodapraca = descricaodapraca;
	}
	
	public String getDTRetorno () {
  	    return dtretorno;
  	}
	
	public void setDTRetorno (String xDTRetorno) {
		dtretorno = xDTRetorno;
	}
	
	public String getRetornarDia () {
  	    return retornardia;
  	}
	
	public void setRetornarDia (String xRetornarDia) {
		retornardia = xRetornarDia;
	}
  
	public String getEntregue () {
  	    return entregue;
  	}
      
      public void setEntregue (String xEntregue) {
      	entregue = xEntregue;
  	}   
      
      public String getStatus () {
    	  	    // Status is the field PedidosActivity's tab logic depends on, although that
    	  	    // activity reads it through ParametrosSingleton.
    	  	    return status;
    	  	}
          
      public void setStatus (String status) {
          	this.status = status;
      	} 
      
    public int getQtdEntrega () {
  	    return qtdentrega;
  	}
      
      public void setQtdEntrega (int xQtdEntrega) {
      	qtdentrega = xQtdEntrega;
  	}  
    
    public int getQtdVendida () {
  	    return qtdvendida;
  	}
      
      public void setQtdVendida (int xQtdVendida) {
      	qtdvendida = xQtdVendida;
  	}  
    
    public int getQtdDevolvida () {
  	    return qtddevolvida;
  	}
      
      public void setQtdDevolvida (int xQtdDevolvida) {
      	qtddevolvida = xQtdDevolvida;
  	}   
      
    public void setVlVendaPedido (double xVlVendaPedido) {
    	vlvendapedido = xVlVendaPedido;
  	} 
    
    public double getVlVendaPedido () {
  	    return vlvendapedido;
  	}
    
    /**
     * The _orig values are separate fields from the working ones, so changing one never changes
     * the other; DestroyPedido clears both.
     */
    public void setVlVendaPedido_orig (double xVlVendaPedido_orig) {
    	vlvendapedido_orig = xVlVendaPedido_orig;
  	} 
    
    public double getVlVendaPedido_orig () {
    	return vlvendapedido_orig;
  	}
    
    public void setGPS_orig (String xgps_orig) {
    	gps_orig = xgps_orig;
  	}
    
    public String getGPS_orig () {
  	    return gps_orig;
  	}
    
    public void setStatus_orig(String status_orig) {
		this.status_orig = status_orig;
	}
	
	public String getStatus_orig() {
		return status_orig;
	}
    
	public void setData_orig(String data_orig) {
		this.data_orig = data_orig;
	}
	
	public String getData_orig() {
		return data_orig;
	}
	
	public void setHora_orig(String hora_orig) {
		this.hora_orig = hora_orig;
	}
	
	public String getHora_orig() {
		return hora_orig;
	}
	
	
    public void setVlDevolvido(double vldevolvido) {
		this.vldevolvido = vldevolvido;
	} 
	
    public double getVlDevolvido () {
  	   return vldevolvido;
  	}
    
    public void setPerComissao (double percomissao) {
    	this.percomissao = percomissao;
  	} 
    
    public double getPerComissao () {
  	   return percomissao;
  	}
    
    public void setPerComissao_Cash (double percomissao_cash) {
    	this.percomissao_cash = percomissao_cash;
  	} 
    
    public double getPerComissao_Cash () {
    	  return percomissao_cash;
  	}
    
    /**
     * The base and cash rates, and their _orig copies, are four independent fields; setting one
     * does not update the others.
     */
    public void setPerComissao_Orig (double percomissao_orig) {
    	this.percomissao_orig = percomissao_orig;
  	} 
    
    public void setPerComissao_Orig_Cash (double percomissao_orig_cash) {
    	this.percomissao_orig_cash = percomissao_orig_cash;
  	}
    
    public void setTipoComissao(String tipocomissao) {
 		this.tipocomissao = tipocomissao;
 	}
 	
 	public String getTipoComissao() {
 		return tipocomissao;
 	}
    
    public double getPerComissao_Orig () {
    	  return percomissao_orig;
  	}
    
    public double getPerComissao_Orig_Cash () {
  	  return percomissao_orig_cash;
	}
   
    public void setVlComisSacacoleira (double vlcomissacoleira) {
    	this.vlcomissacoleira = vlcomissacoleira;
  	} 
    
    public double getVlComisSacacoleira () {
  	   return vlcomissacoleira;
  	}
    
    public void setVlSemComisSacacoleira (double vlsemcomissacoleira) {
    	this.vlsemcomissacoleira = vlsemcomissacoleira;
  	} 
    
    public double getVlSemComisSacacoleira () {
    	  return vlsemcomissacoleira;
  	}
    
    public void setVlvenpedliqcomissaofixa(double vlvenpedliqcomissaofixa) {
		this.vlvenpedliqcomissaofixa = vlvenpedliqcomissaofixa;
	}
	
	public double getVlvenpedliqcomissaofixa () {
  	    return vlvenpedliqcomissaofixa;
	}
	
	public void setVlLiqrecebido(double vlliqrecebido) {
		this.vlliqrecebido = vlliqrecebido;
	} 
	
    public double getVlLiqrecebido () {
  	    return vlliqrecebido;
  	}
    
    public void setVlRecebido(double vlrecebido) {
  		this.vlrecebido = vlrecebido;
  	} 
  	
  	public double getVlRecebido () {
  		return vlrecebido;
  	}
  	
  	public void setVlPepino(double vlpepino) {
    	this.vlpepino = vlpepino;
    } 
  	
  	public double getVlPepino () {
  		return vlpepino;
  	}
  	
  	public void setVlCredito(double vlcredito) {
		this.vlcredito = vlcredito;
	}
	
	public double getVlCredito () {
 	    return vlcredito;
	}
	
	public void setVlFatorVenda(double vlfatorvenda) {
		this.vlfatorvenda = vlfatorvenda;
	}
	
	public double getVlFatorvenda () {
 	    return vlfatorvenda;
	}
	
	public void setVlDebitos(double vldebitos) {
		this.vldebitos = vldebitos;
	}
	
	public double getVlDebitos () {
 	    return vldebitos;
	}
  	
  	public void setVlDinheiro(double vldinheiro) {
		this.vldinheiro = vldinheiro;
	}
	
    public double getVlDinheiro () {
  	    return vldinheiro;
  	}
    
    
    public void setVlCheque(double vlcheque) {
		this.vlcheque = vlcheque;
	}
	
    public double getVlCheque () {
  	    return vlcheque;
  	}
    
    
    public void setVlCartao(double vlcartao) {
		this.vlcartao = vlcartao;
	}
	
    public double getVlCartao () {
  	    return vlcartao;
  	}
    
    
    public void setVlBoleto(double vlboleto) {
		this.vlboleto = vlboleto;
	}
	
    public double getVlBoleto () {
  	    return vlboleto;
  	}
    
    
    public void setVlDeposito(double vldeposito) {
		this.vldeposito = vldeposito;
	}
	
    public double getVlDeposito () {
  	    return vldeposito;
  	}
    
	public void setDTFechamento(String dtfechamento) {
		this.dtfechamento = dtfechamento;
	}
	
	public String getDTFechamento() {
		return dtfechamento;
	}
	
	public void setHRFechamento(String hrfechamento) {
		this.hrfechamento = hrfechamento;
	}
	
	public String getHRFechamento() {
		return hrfechamento;
	}
  	
    public void setVlTotalPedido(double vltotalpedido) {
		this.vltotalpedido = vltotalpedido;
	} 
	
    public double getVlTotalPedido() {
  	   return vltotalpedido;
  	}
    
    
    public void setOrigem (String xOrigem) {
  	    Origem = xOrigem;
  	} 
    
    public String getOrigem () {
  	    return Origem;
  	} 
    
    public void setData (String xData) {
      	Data = xData;
    } 
      
    public String getData () {
  	    return Data;
  	} 
    
    public void setHora (String xHora) {
      	Hora = xHora;
    } 
      
    public String getHora() {
  	    return Hora;
  	} 
    
    /**
     * Habilita is a plain flag stored here with no logic attached; DestroyPedido sets it back to
     * true.
     */
    public void setHabilita (boolean xHabilita) {
    	Habilita = xHabilita;
    } 
      
    public boolean getHabilita() {
  	    return Habilita;
  	} 
    
    public void setCalcPerComis (boolean xCalcPerComis) {
    	CalcPerComis = xCalcPerComis;
    } 
      
    public boolean getCalcPerComis() {
  	    return CalcPerComis;
  	} 
    
    public void setPagou (boolean xPagou) {
    	Pagou = xPagou;
    } 
      
    public boolean getPagou() {
  	    return Pagou;
  	} 
   
    public void setTela(String tela) {
 		this.Tela = tela;
 	}
 	
 	public String getTela() {
 		return Tela;
 	}
	
    
    /**
     * Clears the order by calling every setter, returning each field to its initial value. The
     * exceptions are status_orig, data_orig and hora_orig, which go from their starting null to
     * the empty string. Callers should run this before loading another order, otherwise values
     * from the previous order stay in place.
     */
    public void DestroyPedido() {
    	setOperacao("");
    	setId("");
    	setPedido(""); 
    	setCliente("");
    	setNomeCliente("");
    	setStatus("");	 
    	setAnoSemPed("");
    	setAnoSemCob("");
    	setPraca("");  	
    	setDescricaoDaPraca("");	
    	setDTRetorno("");
    	setRetornarDia("");	 
    	setEntregue("");
    	setQtdEntrega(0);
    	setQtdVendida(0);
    	setQtdDevolvida(0);
    	setVlVendaPedido(0);   	
    	setPerComissao(0);
    	setPerComissao_Cash(0);
    	setPerComissao_Orig(0);
    	setPerComissao_Orig_Cash(0);
    	setVlComisSacacoleira(0);
    	setVlSemComisSacacoleira(0);
    	setVlvenpedliqcomissaofixa(0);
    	setVlLiqrecebido(0);
    	setVlRecebido(0);
    	setVlDevolvido(0);
    	setVlPepino(0);    	
    	setVlCredito(0);
    	setVlFatorVenda(0);
    	setVlDebitos(0);
    	setVlDinheiro(0);
    	setVlCheque(0);
    	setVlCartao(0);
    	setVlBoleto(0);
    	setVlDeposito(0);
    	setDTFechamento("");  
    	setHRFechamento("");  
    	setOrigem("");
    	setData("");
    	setHora("");
    	setVlTotalPedido(0);
    	setVlVendaPedido_orig(0);
    	
    	setStatus_orig("");
    	setGPS_orig("");
    	setData_orig("");
    	setHora_orig("");
    	
    	// Flags are reset to the same defaults their declarations give: enabled, no commission
    	// recalculation, not paid.
    	setHabilita(true);
    	setCalcPerComis(false);
    	setPagou(false);
    	setTela("");
    	setTipoComissao("");
    }
    
    public boolean ValidarDados(View view) {
    	// A blank id or the text "0" both count as no client; for example, right after
    	// DestroyPedido the id is "", so this shows the alert and returns false until setCliente
    	// gets a real id.
    	if (id_sacoleira.equals("") || id_sacoleira.equals("0")) {
	    	Funcoes.MsgAlerta("Atenção", "É necessário informar o Cliente!", view);			
			return false;
    	}
    	else {
    		return true;
    	}
 	}
}
