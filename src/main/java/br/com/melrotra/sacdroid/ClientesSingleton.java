/*
 * Holds the single client record being viewed or edited, shared by every screen through a lazily
 * created static instance. Screens write field values into it with the setters and read them back
 * to fill their forms, so this object carries the data between the client tabs. ValidarDados
 * checks the stored values in a fixed order, shows an alert for the first failure and returns that
 * field's key. DestroyCliente, like ClientesActivity.onDestroy, blanks every field so the next
 * record starts empty.
 */
package br.com.melrotra.sacdroid;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ClientesSingleton {

    //Variaveis Globais
    private static ClientesSingleton instance;
    /**
     * Every string field starts as "" so the getters return "" rather than null until a setter
     * stores something else; the equals calls in ValidarDados rely on that.
     */
    private String Operacao = "";
    private String id = "";
    private String id_sacoleira = "";
    private String descricaodasacoleira = "";
    private String status = "";
    private String pripedido = "";
    private String ultpedido = "";
    private String indicacao = "";
    private String identidade = "";
    private String cpf = "";
    private String endereco = "";
    private String complemento = "";
    private String bairro = "";
    private String cidade = "";
    private String uf = "";
    private String cep = "";
    private String telefone = "";
    private String contatosms = "";
    private String datanasc = "";
    private String email = "";
    private String nivel = "";
    private String pai = "";
    private String mae = "";
    private String conjuge = "";
    private String spc = "";
    private String equipe = "";
    private String nomeequipe = "";
    private String observacao = "";
    private String gps = "";
    private String ultvendas = "";
    private String pepino = "";
    private String perfil = "";
    private String Origem = "";
    private String Data = "";
    private String Hora = "";

    /**
     * Starts as an empty list, but both reset paths replace it with null, so getFotos returns null
     * after a reset.
     */
    private List<String> fotos = new ArrayList<String>();

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private ClientesSingleton() {

    }

    //getInstance() é como o novo nome do construtor
    public static ClientesSingleton getInstance() {
        // Created on the first call; every later call returns the same object, so data set by one
        // screen is visible to all others for the life of the process.
        if (instance == null) {
            instance = new ClientesSingleton();
        }
        return instance;
    }

    public void setOperacao(String operacao) {
        Operacao = operacao;
    }

    public String getOperacao() {
        return Operacao;
    }

    public void setId(String value) {
        id = value;
    }

    public String getId() {
        return id;
    }

    /**
     * The Cod accessors store into id_sacoleira, which is separate from id.
     */
    public void setCod(String value) {
        id_sacoleira = value;
    }

    public String getCod() {
        return id_sacoleira;
    }

    public String getDescricaoSacoleira() {
        return descricaodasacoleira;
    }

    public void setDescricaoSacoleira(String value) {
        descricaodasacoleira = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        status = value;
    }

    public String getPriPedido() {
        return pripedido;
    }

    public void setPriPedido(String value) {
        pripedido = value;
    }

    public String getUltPedido() {
        return ultpedido;
    }

    public void setUltPedido(String value) {
        ultpedido = value;
    }

    public String getIndicacao() {
        return indicacao;
    }

    public void setIndicacao(String value) {
        indicacao = value;
    }

    public String getIdentidade() {
        return identidade;
    }

    public void setIdentidade(String value) {
        identidade = value;
    }

    public void setTelefone(String value) {
        telefone = value;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setContatoSMS(String value) {
        contatosms = value;
    }

    public String getContatoSMS() {
        return contatosms;
    }

    public void setDataNasc(String value) {
        datanasc = value;
    }

    public String getDataNasc() {
        return datanasc;
    }

    public void setCpf(String value) {
        cpf = value;
    }

    public String getCpf() {
        return cpf;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String value) {
        endereco = value;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String value) {
        complemento = value;
    }

    public void setBairro(String value) {
        bairro = value;
    }

    public String getBairro() {
        return bairro;
    }

    public void setCidade(String value) {
        cidade = value;
    }

    public String getCidade() {
        return cidade;
    }

    public void setUF(String value) {
        uf = value;
    }

    public String getUF() {
        return uf;
    }

    public void setCep(String value) {
        cep = value;
    }

    public String getCep() {
        return cep;
    }

    /**
     * setXTelefone and getTelelefone use the same telefone field as setTelefone and getTelefone,
     * so each pair sees the other's writes.
     */
    public void setXTelefone(String value) {
        telefone = value;
    }

    public String getTelelefone() {
        return telefone;
    }

    public void setEmail(String value) {
        email = value;
    }

    public String getEmail() {
        return email;
    }

    public void setNivel(String value) {
        nivel = value;
    }

    public String getNivel() {
        return nivel;
    }

    public void setPai(String value) {
        pai = value;
    }

    public String getPai() {
        return pai;
    }

    public void setMae(String value) {
        mae = value;
    }

    public String getMae() {
        return mae;
    }

    public void setConjuge(String value) {
        conjuge = value;
    }

    public String getConjuge() {
        return conjuge;
    }

    public void setSpc(String value) {
        spc = value;
    }

    public String getSpc() {
        return spc;
    }

    public void setEquipe(String value) {
        equipe = value;
    }

    public String getEquipe() {
        return equipe;
    }

    public void setNomeEquipe(String value) {
        nomeequipe = value;
    }

    public String getNomeEquipe() {
        return nomeequipe;
    }

    public void setGPS(String value) {
        gps = value;
    }

    public String getGPS() {
        return gps;
    }

    public void setObservacao(String value) {
        observacao = value;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setUltVendas(String value) {
        ultvendas = value;
    }

    public String getUltVendas() {
        return ultvendas;
    }

    public void setPepino(String value) {
        pepino = value;
    }

    public String getPepino() {
        return pepino;
    }

    public void setPerfil(String value) {
        perfil = value;
    }

    public String getPerfil() {
        return perfil;
    }

    public void setOrigem(String value) {
        Origem = value;
    }

    public String getOrigem() {
        return Origem;
    }

    /**
     * Stores the reference it is given rather than a copy; null is accepted, and the reset methods
     * store null.
     */
    public void setFotos(List<String> value) {
        fotos = value;
    }

    public List<String> getFotos() {
        return fotos;
    }

    public void setData(String value) {
        Data = value;
    }

    public String getData() {
        return Data;
    }

    public void setHora(String value) {
        Hora = value;
    }

    public String getHora() {
        return Hora;
    }

    /**
     * Returns "ok" when every check passes. Otherwise it shows an alert on v and returns the key
     * of the first failing field, checked in this order: nome, cpf, cep, endereco, bairro, cidade,
     * uf, contatosms, telefone, email. Because it stops at the first failure, only one message
     * appears per call. Entrada decides whether an empty CPF/CNPJ is allowed.
     */
    public String ValidarDados(View v, String Entrada) {
        //Validar Nome
        if (descricaodasacoleira.equals("") || descricaodasacoleira.equals("0")) {
            // A name of "" or "0" is treated as missing.
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Nome do Cliente!", v);
            return "nome";
        }

        //Validar CPF
        if(!Funcoes.LimpaCPF(cpf).equals("")) {
            // The document field holds either kind: a cleaned length of 11 is validated as CPF, 14
            // as CNPJ, and any other non-empty length fails; for example 12 characters gives
            // "CPF/CNPJ Inválido!".
            if(Funcoes.LimpaCNPJ(cpf).length() == 11) {
                if(!Funcoes.ValidaCPF(cpf)) {
                    Funcoes.MsgAlerta("Atenção", "CPF Inválido!", v);
                    return "cpf";
                }
            }
            else if(Funcoes.LimpaCNPJ(cpf).length() == 14) {
                if(!Funcoes.ValidaCNPJ(cpf)) {
                    Funcoes.MsgAlerta("Atenção", "CNPJ Inválido!", v);
                    return "cpf";
                }
            }
            else {
                Funcoes.MsgAlerta("Atenção", "CPF/CNPJ Inválido!", v);
                return "cpf";
            }
        }
        else {
            // An empty document is an error only when Entrada is "SIM" or "ABE"; for any other
            // value validation moves on to the CEP.
            if(Entrada.equals("SIM") || Entrada.equals("ABE")) {
                Funcoes.MsgAlerta("Atenção", "É necessário informar o CPF/CNPJ do Cliente!", v);
                return "cpf";
            }
        }

        //Validar o CEP
        if(Funcoes.LimpaCEP(cep).length() < 8) {
            // Any cleaned CEP shorter than 8 characters fails, so an empty CEP is rejected too and
            // the CEP is effectively mandatory.
            Funcoes.MsgAlerta("Atenção", "CEP Inválido!", v);
            return "cep";
        }

        //Validar o Endereço
        if (endereco.equals("")) {
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Endereço do Cliente!", v);
            return "endereco";
        }

        //Validar o Bairro
        if (bairro.equals("")) {
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Bairro do Cliente!", v);
            return "bairro";
        }

        //Validar a cidade
        if (cidade.equals("") || cidade.equals("0")) {
            Funcoes.MsgAlerta("Atenção", "É necessário informar a Cidade Cliente!", v);
            return "cidade";
        }

        //Validar o estado
        if (uf.equals("SELECIONE UM ESTADO") || uf.equals("") || uf.equals("0")) {
            // The state spinner's placeholder text counts as no state, as do "" and "0".
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Estado do Cliente!", v);
            return "uf";
        }

        //Validar o WhatsApp
        if(!contatosms.equals("") && Funcoes.LimpaTEL(contatosms).length() < 11) {
            // The WhatsApp/SMS number is optional, but when filled its cleaned form needs at least
            // 11 characters; for example a 10-character cleaned value fails here.
            Funcoes.MsgAlerta("Atenção", "WHATSAPP/SMS Inválido!", v);
            return "contatosms";
        }

        //Validar o Telefone
        if (Funcoes.LimpaTEL(telefone).equals("")) {
            // Unlike contatosms, the telephone is mandatory: it fails only when the cleaned value
            // is empty, with no length rule.
            Funcoes.MsgAlerta("Atenção", "É necessário informar o Telefone do Cliente!", v);
            return "telefone";
        }

        //Validar o Email
        if(!email.equals("") && !Funcoes.ValidaEmail(email)) {
            // Email is optional and is checked by Funcoes.ValidaEmail only when it is not empty.
            Funcoes.MsgAlerta("Atenção", "E-mail Inválido!", v);
            return "email";
        }

        return "ok";
    }

    /**
     * Blanks every field through its setter, the same set that ClientesActivity.onDestroy clears;
     * call it before loading a different client so that no value carries over from the previous
     * one.
     */
    public void DestroyCliente() {
        setOperacao("");
        setId("");
        setCod("");
        setDescricaoSacoleira("");
        setStatus("");
        setPriPedido("");
        setUltPedido("");
        setIndicacao("");
        setIdentidade("");
        setCpf("");
        setEndereco("");
        setComplemento("");
        setBairro("");
        setCidade("");
        setUF("");
        setCep("");
        setTelefone("");
        setContatoSMS("");
        setDataNasc("");
        setEmail("");
        setObservacao("");
        setGPS("");
        setUltVendas("");
        setPepino("");
        setPerfil("");
        setOrigem("");
        setData("");
        setHora("");
        setNivel("");
        setPai("");
        setMae("");
        setConjuge("");
        setSpc("");
        setEquipe("");
        setNomeEquipe("");
        setFotos(null);
    }
}
