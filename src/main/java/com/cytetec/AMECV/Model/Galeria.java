/*
 * Serializable, immutable record of three strings (idgaleria, evento_idevento and url), set once
 * in the constructor and read only through getters.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class Galeria implements  Serializable{
    private String idgaleria;
    private String evento_idevento;
    private String url;

    public Galeria(String idgaleria, String evento_idevento, String url) {
        this.idgaleria = idgaleria;
        this.evento_idevento = evento_idevento;
        this.url = url;
    }

    public String getIdgaleria() {
        return idgaleria;
    }

    public String getEvento_idevento() {
        return evento_idevento;
    }

    public String getUrl() {
        return url;
    }
}
