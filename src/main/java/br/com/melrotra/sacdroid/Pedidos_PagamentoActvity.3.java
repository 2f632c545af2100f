package br.com.melrotra.sacdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import java.text.DecimalFormat;

public class Pedidos_PagamentoActvity extends Activity {
    private String _id = "";
    private EditText edVlDinheiro;
    private EditText edVlCheque;
    private EditText edVlCartao;
    private EditText edVlBoleto;
    private EditText edVlDeposito;
    private EditText edVlDebitos;
    private EditText edVlCreditos;
    private EditText edPerComissao;
    private EditText edPerComissao_Cash;

    private DBHelper helper;

    private String PRI_Pedido = "";
    private String PRI_Operacao = "";
    private String PRI_Vendedor = "";
    private String PRI_Vendedor2 = "";
    private String PRI_Status = "";
    private String PRI_RetornarDia = "";
    private double PRI_VLRECEBER = 0;
    private double PRI_VLRECEBERV = 0;
    private double PRI_VLDebitos = 0;
    private double PRI_vlliqreceber = 0;
    private double PRI_VlLiqComComissao = 0;
    private double PRI_VLVENDAPEDIDO = 0;
    private double PRI_VLVENDIDO_ORIG = 0;
    private String PRI_GPS = "";
    private String PRI_GPS_ORIG = "";
    private int PRI_QTDDEVOLVIDA = 0;
    private double PRI_vldinheiro_new = 0;
    private double PRI_vlcheque_new = 0;
    private double PRI_vlcartao_new = 0;
    private double PRI_vlboleto_new = 0;
    private double PRI_vldeposito_new = 0;
    private String PRI_Data = "";
    private String PRI_Hora = "";
    private String PRI_Observacao = "";
    private String PRI_Historico = "";
    private String PRI_PrinterResumo = "";
    private String PRI_PrinterCobranca = "";
    private String PRI_NovoPedido = "";
    private String PRI_KitAgora = "";
    private String PRI_TipoComissao = "";
    private double PRI_TOTALVENDA;

    ParametrosSingleton mParametros = ParametrosSingleton.getInstance();
    private PedidosSingleton mDados = PedidosSingleton.getInstance();
    private LocationSingleton mDadosGPS;

    /**
     * Opens a dialog so the user can type the cashback commission percent. Nothing opens when the
     * order is only being viewed. It also does not open when a payment already exists and the
     * order is locked by VAL, new parameters, or delivered/LIB status.
     */
    public void ComissaoCashBack_Click(View view) {
        if ((PRI_Operacao.equals("V")) || (((mParametros.getMyAlterar().toString().equals("VAL")) || (ExisteNovosParametros()) || (EntregueLIB())) && (JaFezPagamento(PRI_Pedido, PRI_Vendedor)))) {
            return;
        } else {
            final FieldMoney input = new FieldMoney(this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            String titulo = "%  Comissão CashBack: " + edPerComissao_Cash.getText() + "%";

            final AlertDialog mensagem = new AlertDialog.Builder(this)
                    .setView(input)
                    .setTitle(titulo)
                    .setMessage("Informe a Comissão")
                    .setPositiveButton("Confirmar", null)
                    .setNegativeButton("Voltar", null)
                    .create();
            mensagem.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = mensagem.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The message text says Quantidade, but the check is on the commission
                            // field.
                            if (input.getText().toString().equals("")) {
                                ToastManager.show(getBaseContext(), "É necessário informar a Quantidade!", 1, 3);
                                return;
                            }

                            double percom_digitado = 0;
                            try {
                                // Input uses the pt-BR format. Thousands dots are removed, then
                                // the decimal comma becomes a point, so "1.234,5" becomes 1234.5.
                                // If parsing fails, the value stays 0, which is accepted.
                                percom_digitado = Double.parseDouble(input.getText().toString().replace(".", "").replace(",", "."));
                            } catch (Exception e) {
                            }

                            double dfpercom_orig = Double.parseDouble(EditaCashBack());
                            // The typed percent may only lower the commission. It must be between
                            // 0 and the value EditaCashBack gives.
                            if ((percom_digitado < 0) || (percom_digitado > dfpercom_orig)) {
                                Funcoes.BeepWarning(getBaseContext());
                                ToastManager.show(getBaseContext(), "Comissão Inválida!", 1, 3);
                            } else {
                                // The original cashback percent is saved only the first time,
                                // while it is still zero or less. This way repeated edits cannot
                                // raise the ceiling.
                                if (mDados.getPerComissao_Orig_Cash() <= 0) {
                                    double percom = Double.parseDouble(edPerComissao_Cash.getText().toString().replace(".", "").replace(",", "."));
                                    mDados.setPerComissao_Orig_Cash(percom);
                                }
                                mDados.setPerComissao_Cash(percom_digitado);
                                PRI_TipoComissao = "CASHBACK";
                                mDados.setTipoComissao(PRI_TipoComissao);
                                PosicionaTipo(PRI_TipoComissao);

                                // Cashback totals are worked out first so that the general totals
                                // use the new percent.
                                TotaisCashBack(true);

                                Totais();
                                // fecha teclado
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                                Pedidos_PagamentoActvity.this.getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                mensagem.dismiss();
                            }
                        }
                    });
                    Button c = mensagem.getButton(AlertDialog.BUTTON_NEGATIVE);
                    c.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // fecha teclado
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                            Pedidos_PagamentoActvity.this.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            mensagem.dismiss();
                        }
                    });
                }
            });
            // The dialog cannot be closed by tapping outside or by Back. Only the two buttons
            // close it, and both hide the keyboard.
            mensagem.setCancelable(false);
            mensagem.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            input.requestFocus();
            return;
        }
    }//end method

    /**
     * Checks the order's state and location, then opens the payment screen with request code 1.
     * The percent sent is the cashback one when TipoComissao is CASHBACK, otherwise the normal
     * one.
     */
    public void Gravar_Click(View view) {
        // Blocks new taps while something else is still being processed.
        if (mParametros.getMyProcessando().equals("SIM")) {
            ToastManager.show(getBaseContext(), "Aguarde...", 0, 3);
            return;
        }
        if (PRI_Operacao.equals("V")) {
            ToastManager.show(getBaseContext(), "Pedido em Visualização não pode ser alterado! Para alterar o Pedido, clique em Editar!", 1, 3);
            return;
        }
        if ((PRI_Status.equals("NOVO")) || (PRI_Status.equals("NOVOCE"))) {
            ToastManager.show(getBaseContext(), "Pedido Novo não pode ser Cobrado!", 1, 3);
            return;
        }
        // When GPS is required and off, nothing is saved. On API 19 and above a dialog asks the
        // user to turn location on.
        if ((mParametros.getMyGpsObrigatorio().equals("SIM")) && (ChecaGPS() == false)) {
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    createNoGpsDialog();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            } else {
                try {
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            return;
        } else {
            if (ChecaGPS()) {
                mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
                mDadosGPS.startLocationUpdates();
                mDadosGPS.getLastLocation();
                PRI_GPS = mDadosGPS.getGPS();
            }

            setValores();
            // Payments out of order are blocked. The last payment must be deleted before the
            // charge can be finished.
            if ((ValidaP() == false)) {
                ToastManager.show(getBaseContext(), "É necessário excluir o Último pagamento para finalizar a cobrança!", 2, 3);
                return;
            }

            Totais();

            // validacao nos dados digitados
            if (mDados.ValidarDados(view) == false) {
                return;
            }

            // These fields are cleared before the payment screen opens. GravarDados adds the _new
            // values to the screen totals, so old values left here would count twice.
            PRI_vldinheiro_new = 0;
            PRI_vlcheque_new = 0;
            PRI_vlcartao_new = 0;
            PRI_vlboleto_new = 0;
            PRI_vldeposito_new = 0;
            PRI_Data = "";
            PRI_Hora = "";
            PRI_Observacao = "";
            PRI_Historico = "";

            // envia dados para a tela de pagamento
            Intent i = new Intent(getBaseContext(), Pedidos_PagarActivity.class);
            i.putExtra("_id", "");
            if (PRI_TipoComissao.equals("CASHBACK")) {
                i.putExtra("percomis", edPerComissao_Cash.getText().toString());
            } else {
                i.putExtra("percomis", edPerComissao.getText().toString());
            }
            startActivityForResult(i, 1);
        }

    }//end method

    /**
     * Works out the totals again. When lcDispara is false it stops there, without saving anything.
     */
    public void GravarDados(boolean lcDispara) {
        if (ChecaGPS()) {
            mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            mDadosGPS.startLocationUpdates();
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
        }

        if ((mParametros.getMyUsaCashBack().equals("SIM")) && (PRI_TipoComissao.equals("CASHBACK"))) {
            TotaisCashBack(true);
        } else {
            TotaisPedido(true);
        }

        if (lcDispara == false) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("ID_VENDEDOR", PRI_Vendedor);
        values.put("ID_VENDEDOR2", PRI_Vendedor2);

        // salva informações em dinheiro cheque etc
        double vldinheiro = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", ".")) + PRI_vldinheiro_new;
        double vlcheque = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", ".")) + PRI_vlcheque_new;
        double vlcartao = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", ".")) + PRI_vlcartao_new;
        double vlboleto = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", ".")) + PRI_vlboleto_new;
        double vldeposito = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", ".")) + PRI_vldeposito_new;

        double vl_debitos = Double.parseDouble(edVlDebitos.getText().toString().replace(".", "").replace(",", "."));
        double vl_creditos = 0;
        // Credits are counted only when cashback is in use. Otherwise they are 0 and do not change
        // VLRECEBIDO.
        if (mParametros.getMyUsaCashBack().equals("SIM")) {
            vl_creditos = Double.parseDouble(edVlCreditos.getText().toString().replace(".", "").replace(",", "."));
        }

        // valores como estão na tela, sem os ajustes de pagamentos anteriores
        double vldinheiro_tela = Double.parseDouble(edVlDinheiro.getText().toString().replace(".", "").replace(",", "."));
        double vlcheque_tela = Double.parseDouble(edVlCheque.getText().toString().replace(".", "").replace(",", "."));
        double vlcartao_tela = Double.parseDouble(edVlCartao.getText().toString().replace(".", "").replace(",", "."));
        double vlboleto_tela = Double.parseDouble(edVlBoleto.getText().toString().replace(".", "").replace(",", "."));
        double vldeposito_tela = Double.parseDouble(edVlDeposito.getText().toString().replace(".", "").replace(",", "."));

        // parte de cada forma de pagamento usada para baixar o pepino anterior
        double vldinheiro_1 = 0;
        double vlcheque_1 = 0;
        double vlcartao_1 = 0;
        double vlboleto_1 = 0;
        double vldeposito_1 = 0;

        String lcMudaPagamento = "";

        // baixa pepino do pedido anterior
        if ((PRI_VLDebitos > 0) && (mParametros.getMyRecPepinoFec().equals("SIM"))) {
            // o pepino é descontado da primeira forma de pagamento que o cobre sozinha
            double vlpepino = PRI_VLDebitos;
            double lcsoma_pg = vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito;
            if (lcsoma_pg >= vlpepino) {
                // Forms are checked in a fixed order: dinheiro, cheque, cartao, boleto, deposito.
                // The first one that covers the whole debt alone pays all of it. Example: debt 30,
                // dinheiro 20, cheque 50 gives cheque_1 = 30 and cheque = 20, while dinheiro stays
                // 20.
                if (vldinheiro > vlpepino) {
                    vldinheiro_1 = vlpepino;
                    vldinheiro = vldinheiro - vlpepino;
                } else if (vldinheiro == vlpepino) {
                    vldinheiro_1 = vlpepino;
                    vldinheiro = 0;
                } else if (vlcheque > vlpepino) {
                    vlcheque_1 = vlpepino;
                    vlcheque = vlcheque - vlpepino;
                } else if (vlcheque == vlpepino) {
                    vlcheque_1 = vlpepino;
                    vlcheque = 0;
                } else if (vlcartao > vlpepino) {
                    vlcartao_1 = vlpepino;
                    vlcartao = vlcartao - vlpepino;
                } else if (vlcartao == vlpepino) {
                    vlcartao_1 = vlpepino;
                    vlcartao = 0;
                } else if (vlboleto > vlpepino) {
                    vlboleto_1 = vlpepino;
                    vlboleto = vlboleto - vlpepino;
                } else if (vlboleto == vlpepino) {
                    vlboleto_1 = vlpepino;
                    vlboleto = 0;
                } else if (vldeposito > vlpepino) {
                    vldeposito_1 = vlpepino;
                    vldeposito = vldeposito - vlpepino;
                } else if (vldeposito == vlpepino) {
                    vldeposito_1 = vlpepino;
                    vldeposito = 0;
                } else {
                    // nenhuma forma cobre o pepino sozinha: desconta de cada uma em sequência
                    if ((vlpepino > 0) && (vldinheiro > 0)) {
                        if (vldinheiro >= vlpepino) {
                            vldinheiro = vldinheiro - vlpepino;
                            vldinheiro_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vldinheiro;
                            vldinheiro_1 = vldinheiro;
                            vldinheiro = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vlcheque > 0)) {
                        if (vlcheque >= vlpepino) {
                            vlcheque = vlcheque - vlpepino;
                            vlcheque_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vlcheque;
                            vlcheque_1 = vlcheque;
                            vlcheque = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vlcartao > 0)) {
                        if (vlcartao >= vlpepino) {
                            vlcartao = vlcartao - vlpepino;
                            vlcartao_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vlcartao;
                            vlcartao_1 = vlcartao;
                            vlcartao = 0;
                        }
                    }
                    if ((vlpepino > 0) && (vlboleto > 0)) {
                        if (vlboleto >= vlpepino) {
                            vlboleto = vlboleto - vlpepino;
                            vlboleto_1 = vlpepino;
                            vlpepino = 0;
                        } else {
                            vlpepino = vlpepino - vlboleto;
                            vlboleto_1 = vlboleto;
                            vlboleto = 0;
                        }
                    }
                    // This is the last form, so vlpepino is not zeroed here. The outer sum check
                    // guarantees the forms before it have already absorbed the rest.
                    if ((vlpepino > 0) && (vldeposito > 0)) {
                        if (vldeposito >= vlpepino) {
                            vldeposito = vldeposito - vlpepino;
                            vldeposito_1 = vlpepino;
                        } else {
                            vldeposito_1 = vldeposito;
                            vldeposito = 0;
                        }
                    }
                }

                // The _new fields now hold how much each form changed from the value on screen,
                // usually a negative number. They are added back on the next call through the sums
                // above, and they also decide whether InserePagamento runs.
                PRI_vldinheiro_new = vldinheiro - vldinheiro_tela;
                PRI_vlcheque_new = vlcheque - vlcheque_tela;
                PRI_vlcartao_new = vlcartao - vlcartao_tela;
                PRI_vlboleto_new = vlboleto - vlboleto_tela;
                PRI_vldeposito_new = vldeposito - vldeposito_tela;
                lcMudaPagamento = "SIM";
            }
        }

        // The remaining pepino is what is left of the net amount due after the adjusted payments.
        // It is formatted with "#.##" and then parsed, so it is rounded to two decimals. Format
        // and parse must use the same separator rule. Example: 100 due and 70 paid gives 30; any
        // positive remainder makes the status PEPINO instead of FECHADO.
        double PRI_VLPEPINO = Double.valueOf(new DecimalFormat("#.##").format(PRI_vlliqreceber - (vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito)).replace(".", "").replace(",", "."));

        PRI_VLRECEBER = PRI_vlliqreceber;
        PRI_VLRECEBERV = PRI_vlliqreceber;

        values.put("VLDINHEIRO", String.valueOf(vldinheiro));
        values.put("VLCHEQUE", String.valueOf(vlcheque));
        values.put("VLCARTAO", String.valueOf(vlcartao));
        values.put("VLBOLETO", String.valueOf(vlboleto));
        values.put("VLDEPOSITO", String.valueOf(vldeposito));
        values.put("VLCREDITO", String.valueOf(vl_creditos));
        values.put("VLDEBITOS", String.valueOf(vl_debitos));
        values.put("VLPEPINO", String.valueOf(PRI_VLPEPINO));
        values.put("VLRECEBIDO", String.valueOf(vldinheiro + vlcheque + vlcartao + vlboleto + vldeposito + vl_creditos));
        values.put("VLLIQRECEBIDO", String.valueOf(PRI_vlliqreceber + vl_creditos));
        values.put("VLLIQCOMCOMISSAO", String.valueOf(PRI_VlLiqComComissao));
        // The _ORIG columns are written only when no original sale value is stored yet. This keeps
        // the first closing's data, status and time from being overwritten when the order is
        // charged again.
        if (PRI_VLVENDIDO_ORIG <= 0) {
            values.put("QTDDEVOLVIDA_ORIG", String.valueOf(PRI_QTDDEVOLVIDA));
            values.put("VLVENDAPEDIDO_ORIG", String.valueOf(Funcoes.arredonda(PRI_TOTALVENDA, 2, 0)));
            if (PRI_VLPEPINO > 0) {
                values.put("STATUS_ORIG", "PEPINO");
            } else {
                values.put("STATUS_ORIG", "FECHADO");
            }
            values.put("DATA_ORIG", Funcoes.DataAtual());
            values.put("HORA_ORIG", Funcoes.HoraAtual());
        }
        if (ChecaGPS()) {
            mDadosGPS = LocationSingleton.getInstance(mParametros.getMyContext());
            mDadosGPS.startLocationUpdates();
            mDadosGPS.getLastLocation();
            PRI_GPS = mDadosGPS.getGPS();
            // The first position found for this order goes to GPS_ORIG. Later closings write only
            // GPS.
            if (PRI_GPS_ORIG.equals("")) {
                values.put("GPS_ORIG", PRI_GPS);
            } else {
                values.put("GPS", PRI_GPS);
            }
        }
        values.put("TIPOCOMISSAO", PRI_TipoComissao);
        values.put("DTFECHAMENTO", Funcoes.DataAtual());
        values.put("HRFECHAMENTO", Funcoes.HoraAtual());
        values.put("RETORNARDIA", PRI_RetornarDia);
        values.put("DATA", Funcoes.DataAtual());
        values.put("HORA", Funcoes.HoraAtual());
        values.put("ORIGEM", "DB");
        if (PRI_VLPEPINO > 0) {
            values.put("STATUS", "PEPINO");
        } else {
            values.put("STATUS", "FECHADO");
        }
        // The order is updated by _id, not by PRI_Pedido. rows decides both the toast message and
        // whether the screen returns the _id or an empty one.
        long rows = helper.update("PEDIDOS", values, "ID_PEDIDO = ?", new String[]{_id});

        if (rows > 0) {
            if (PRI_VLPEPINO > 0) {
                ToastManager.show(getBaseContext(), "Pepino Cobrado com Sucesso!", 0, 3);
            } else {
                ToastManager.show(getBaseContext(), "Pedido Cobrado com Sucesso!", 0, 3);
            }

            // A payment record is inserted only when some form changed or the debt was moved, and
            // only when PRI_Historico is "NAO". Gravar_Click resets PRI_Historico to "", so this
            // depends on it being set again before this method runs.
            if (((PRI_vldinheiro_new > 0) || (PRI_vlcheque_new > 0) || (PRI_vlcartao_new > 0) || (PRI_vlboleto_new > 0) || (PRI_vldeposito_new > 0)
                    || (lcMudaPagamento.equals("SIM"))) && (PRI_Historico.equals("NAO"))) {
                InserePagamento(Funcoes.DataAtual(), Funcoes.HoraAtual(), PRI_vldinheiro_new, PRI_vlcheque_new, PRI_vlcartao_new, PRI_vlboleto_new, PRI_vldeposito_new, PRI_VLPEPINO, PRI_QTDDEVOLVIDA, PRI_TOTALVENDA, lcMudaPagamento);
            }

            // se tiver cashback sera valorizado neste momento baseado no valor vendido
            if ((mParametros.getMyUsaCashBack().equals("SIM")) && (mDados.getTipoComissao().equals("CASHBACK"))) {
                InsereCredito(PRI_VLVENDAPEDIDO);
            }

            if (mParametros.getMyUsaCashBack().equals("SIM")) {
                InsereCreditoSaldo();
            }

            UpdateGpsSacoleira(mDados.getCliente());
        } else {
            ToastManager.show(getBaseContext(), "Não foi possível Cobrar o Pedido!", 2, 3);
        }

        // baixa o pepino antigo com a parte de cada pagamento separada acima
        if (lcMudaPagamento.equals("SIM")) {
            BaixaPepinoAntigo(vldinheiro_1, vlcheque_1, vlcartao_1, vlboleto_1, vldeposito_1, PRI_VLDebitos);
        }

        if (PRI_VLPEPINO > 0) {
            AtualizaDebito(PRI_VLPEPINO);
        } else {
            AtualizaDebito(PRI_VLPEPINO);
        }

        // abre novo pedido caso venha informado
        if ((PRI_NovoPedido.equals("SIM")) || (PRI_KitAgora.equals("SIM"))) {
            InsereNovo();
        }

        // insere aviso na agenda de tarefas para retornar em data determinada
        if (PRI_RetornarDia.equals("") == false) {
            InsereNaAgenda(PRI_Pedido + " - " + mDados.getNomeCliente().toString(), "SacDroid - " + mDados.getCliente().toString() + " - " + mDados.getNomeCliente().toString(), PRI_RetornarDia);
        }

        // com Kit para agora, a tela continua aberta
        if (PRI_KitAgora.equals("SIM")) {
            return;
        }

        // reseta as tabs
        mParametros.setMyTab(0);
        // *************** CONTROLA IMPRESSÃO *********************
        if (PRI_VLPEPINO > 0) {
            // imprime somente o recibo dos dados pessoais
            if (PRI_PrinterResumo.equals("SIM")) {
                ImprimeDadosPessoais();
            }
        } else {
            // se estiver quitado pode imprimir recibo da cobrança
            if (PRI_PrinterCobranca.equals("SIM")) {
                mParametros.setMyResumo(false);
                mParametros.setMyPrintDadosPessoais(false);
                mParametros.setMyPrintCompleto(false);
                mParametros.setMyStatusPed("");
                mParametros.setMyPedido(PRI_Pedido);
                startActivity(new Intent(getBaseContext(), PrinterActivity.class));
            }
        }

        if (rows > 0) {
            mParametros.setMyStatusPed("");

            Intent intent = new Intent();
            intent.putExtra("_id", _id);
            mParametros.setMyGravou(true);
            setResult(1, intent);

            // The shared order data is cleared on both success and failure before the screen
            // closes. Any later use of mDados in this screen will see the cleared order.
            mDados.DestroyPedido();

            // copia o arquivo db para o sdcard
            copyfileTOSD();

            Pedidos_PagamentoActvity.this.finish();
            Pedidos_PagamentoActvity.this.onDestroy();
        } else {
            Intent intenx = new Intent();
            intenx.putExtra("_id", "");
            mParametros.setMyGravou(false);
            setResult(1, intenx);

            mDados.DestroyPedido();

            finish();
            onDestroy();
        }
    }//end method

}//end class
