/*
 * Plain holder for one stand: logo, name, number, description, website, address and contact, all
 * strings with getters only. Unlike Artista, Noticias and ShowCases, it is not Serializable, so it
 * cannot be put in an Intent extra as it is.
 */
package com.cytetec.AMECV.Model;

public class Stand {
    private String logo;
    private String nome;
    private String numero;
    private String descricao;
    private String website;
    private String endereco;
    private String contacto;

    public String getLogo() {
        return logo;
    }

    public String getNome() {
        return nome;
    }

    public String getNumero() {
        return numero;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getWebsite() {
        return website;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getContacto() {
        return contacto;
    }
}
