/*
 * Immutable holder for one comment: author name, text and creation time, set once through the
 * constructor. It is not Serializable, so it cannot go into an Intent extra as it stands.
 */
package com.cytetec.AMECV.Model;

public class Comentarios {
    private String nome;
    private String content;
    private String created_at;

    public Comentarios(String nome, String content, String created_at) {
        this.nome = nome;
        this.content = content;
        this.created_at = created_at;
    }

    public String getNome() {
        return nome;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
