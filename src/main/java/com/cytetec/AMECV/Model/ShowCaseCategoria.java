/*
 * Immutable show case category holding an id, a name and a colour string, all set once in the
 * constructor. Being Serializable, it can be passed in an Intent extra or in saved state.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class ShowCaseCategoria implements Serializable {
    private String idtipo;
    private String nome;
    private String color;

    public ShowCaseCategoria(String idtipo, String nome, String color) {
        this.idtipo = idtipo;
        this.nome = nome;
        this.color = color;
    }

    public String getIdtipo() {
        return idtipo;
    }

    public String getNome() {
        return nome;
    }

    public String getColor() {
        return color;
    }
}
