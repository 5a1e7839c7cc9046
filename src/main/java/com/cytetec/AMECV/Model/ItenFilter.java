/*
 * Serializable, mutable holder of an int categoria, an int position and a boolean isShowCase, all
 * set by the single constructor and changeable through setters.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class ItenFilter implements  Serializable{
    private int categoria ;
    private int position;
    /**
     * The default false never takes effect, because the only constructor always assigns this
     * field.
     */
    private boolean isShowCase = false;

    /**
     * The arguments come in the reverse of field order: flag, then position, then categoria.
     */
    public ItenFilter(boolean isShowCase, int position, int categoria) {
        this.isShowCase = isShowCase;
        this.position = position;
        this.categoria = categoria;
    }

    public boolean isShowCase() {
        return isShowCase;
    }

    public void setShowCase(boolean showCase) {
        isShowCase = showCase;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }
}
