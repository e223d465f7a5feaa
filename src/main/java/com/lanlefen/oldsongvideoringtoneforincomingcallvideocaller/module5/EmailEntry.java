/*
 * Pairs a contact id with one mail address; both are set once in the constructor and only read
 * afterwards.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

/**
 * One e-mail address of a contact, keyed by the contact id.
 */
public class EmailEntry {
    private int id;
    private String mail;

    public EmailEntry(int id, String mail) {
        this.id = id;
        this.mail = mail;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }
}
