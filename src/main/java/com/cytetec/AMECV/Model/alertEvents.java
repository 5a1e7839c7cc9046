/*
 * Getter-only holder for one event alert: hour, day, name, description and stage, all kept as
 * strings. Nothing in the class sets the fields.
 */
package com.cytetec.AMECV.Model;

public class alertEvents {
    private String hora;
    private String dia;
    private String nome;
    private String descricao;
    private String palco;

    public String getHora() {
        return hora;
    }

    public String getDia() {
        return dia;
    }

    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getPalco() {
        return palco;
    }
}
