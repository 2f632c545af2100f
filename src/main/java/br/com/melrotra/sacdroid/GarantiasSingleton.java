/*
 * Holds the one shared in-memory record of the garantia being worked on, passed between screens
 * through getInstance rather than through intents. Screens fill it with setters, read it back with
 * getters, and call DestroyGarantia when done, which puts every field back to the constructor's
 * defaults. ValidarDados is the only check it offers, and it needs a View to show its alert.
 */
package br.com.melrotra.sacdroid;

import android.view.View;

public class GarantiasSingleton {
	private String Operacao;  // "A" - Alterar  "V" - Visualizar
	private String id;
	private String id_garantia;
	private String id_praca;
	private String descricaodapraca;
	private String id_sacoleira;
	private String nomesacoleira;
	private String status;
	private double vlrecebido;
	private double vldevolvido;
	private double vlentregue;
	private String Origem;
	private String Tela;
	private String Data;
	private String Hora;
	private boolean Habilita;
	private boolean Pagou;	
	/**
	 * Single shared instance; being static, it lives as long as the process does.
	 */
	private static GarantiasSingleton instance;
	
	
	/**
	 * Starts with empty strings and zero values so getters do not return null before a setter is
	 * called; Habilita starts true and Pagou starts false.
	 */
	private GarantiasSingleton(){
		Operacao = "";
		id = "";
		id_garantia = "";
		id_praca = "";
		descricaodapraca = "";
		id_sacoleira = "";
		nomesacoleira = "";
		status = "";
		vlrecebido = 0.0;
		vldevolvido = 0.0;
		vlentregue = 0.0;
		vldevolvido = 0.0;
		Origem = "";
		Tela = "";
		Data = "";
		Hora = "";	
		Habilita = true;
		Pagou = false;
	}
	
	/**
	 * The first call builds the instance and later calls return that same object, so state set by
	 * one activity is still there in the next until DestroyGarantia clears it.
	 */
	public static GarantiasSingleton getInstance(){
		if(instance == null){
			instance = new GarantiasSingleton();
		}
		
		return instance;
	}
	
	public void setOperacao(String Operacao){
		this.Operacao = Operacao;
	}
	
	public String getOperacao(){
		return this.Operacao;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void setGarantia(String id_garantia){
		this.id_garantia = id_garantia;
	}
	
	public String getGarantia(){
		return this.id_garantia;
	}
	
	public void setCliente(String id_sacoleira){
		this.id_sacoleira = id_sacoleira;
	}
	
	public String getCliente(){
		return this.id_sacoleira;
	}
	
	public void setNomeCliente(String nomesacoleira){
		this.nomesacoleira = nomesacoleira;
	}
	
	public String getNomeCliente(){
		return this.nomesacoleira;
	}
	
	// Praca
	public String getPraca(){
		return id_praca;
	}
	 
	public void setPraca(String id_praca){
		this.id_praca = id_praca;
	}
	
	// Descricao da Praca
	public String getDescricaoDaPraca(){
		return descricaodapraca;
	}
	 
	public void setDescricaoDaPraca(String descricaodapraca){
		this.descricaodapraca = descricaodapraca;
	}	
	
	public String getStatus(){
		return this.status;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public void setVlRecebido(double VLRecebido){
		this.vlrecebido = VLRecebido;
	}
	
	public double getVlRecebido(){
		return this.vlrecebido;
	}
	
	public void setVlDevolvido(double VLDevolvido){
		this.vldevolvido = VLDevolvido;
	}
	
	public double getVlDevolvido(){
		return this.vldevolvido;
	}
	
	public void setVlEntregue(double VLEntregue){
		this.vlentregue = VLEntregue;
	}
	
	public double getVlEntregue(){
		return this.vlentregue;
	}
	
	public void setOrigem(String Origem){
		this.Origem = Origem;
	}
	
	public String getOrigem(){
		return this.Origem;
	}
	
	public void setData(String Data){
		this.Data = Data;
	}
	
	public String getData(){
		return this.Data;
	}
	
	public void setHora(String Hora){
		this.Hora = Hora;
	}
	
	public String getHora(){
		return this.Hora;
	}	
	
	public void setHabilita(boolean Habilita){
		this.Habilita = Habilita;
	}
	
	public boolean getHabilita(){
		return this.Habilita;
	}
	
	public void setPagou(boolean Pagou){
		this.Pagou = Pagou;
	}
	
	public boolean getPagou(){
		return this.Pagou;
	}	
	
	public void setTela(String Tela){
		this.Tela = Tela;
	}
	
	public String getTela(){
		return this.Tela;
	}	
	
	/**
	 * Resets the same fields to the same values as the constructor, so a cleared record looks
	 * exactly like a new one to the next screen that uses the singleton.
	 */
	public void DestroyGarantia(){
		setOperacao("");
		setId("");
		setGarantia("");
		setCliente("");
		setNomeCliente("");
		setStatus("");
		setPraca("");
		setDescricaoDaPraca("");
		setVlRecebido(0.0);
		setVlDevolvido(0.0);
		setVlEntregue(0.0);
		setOrigem("");
		setData("");
		setHora("");
		setHabilita(true);
		setPagou(false);
		setTela("");
	}	
	/**
	 * Returns false and shows an alert when no client is set, treating both "" and "0" as unset;
	 * any other value passes, even one not present in the database. id_sacoleira must not be null
	 * here, since equals is called on it.
	 */
	public boolean ValidarDados(View v){
		if((id_sacoleira.equals("")) || (id_sacoleira.equals("0")))
		{			
			Funcoes.MsgAlerta("Atenção", "É necessário informar o Cliente!", v);
			return false;
		}
		return true;
	}
}
