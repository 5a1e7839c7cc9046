/*
 * Carries one news item: a noticia flag, id, title, HTML description, comment and share values,
 * creation timestamp and image path. Nothing in the class sets these fields. NoticiasPlainView
 * splits created_at at a space and then at dashes, so it expects a "yyyy-MM-dd ..." form.
 */
package com.cytetec.AMECV.Model;

import java.io.Serializable;

public class Noticias implements Serializable {
    private boolean noticia;
    private String idnoticia;
    private String titulo;
    private String descricao;
    private String coment;
    private String share;
    private String created_at;
    private String imagem;

    public boolean isNoticia() {
        return noticia;
    }

    public String getIdnoticia() {
        return idnoticia;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getComent() {
        return coment;
    }

    public String getShare() {
        return share;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getImagem() {
        return imagem;
    }
}
