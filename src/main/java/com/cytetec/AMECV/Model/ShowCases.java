/*
 * Carries one show case event: ids, category colour, title, nationality, hour, stage name, comment
 * and share counts held as strings, poster path and description. F2_showcasePlainVIew receives it
 * through an Intent extra, hence Serializable. There the hour is cut to its first two
 * colon-separated parts and the colour goes through Color.parseColor.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class ShowCases implements Serializable {
    private String idevento;
    private String idCategoria;
    private String colorCategoria;
    private String titulo;
    private String nacionalidade;
    private String hora;
    private String nomePalco;
    private String numComent;
    private String numShare;
    private String cartaz;
    private String descricao;

    public String getIdevento() {
        return idevento;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public String getColorCategoria() {
        return colorCategoria;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getNacionalidade() {
        return nacionalidade;
    }

    public String getHora() {
        return hora;
    }

    public String getNomePalco() {
        return nomePalco;
    }

    public String getNumComent() {
        return numComent;
    }

    public String getNumShare() {
        return numShare;
    }

    public String getCartaz() {
        return cartaz;
    }

    public String getDescricao() {
        return descricao;
    }
}
