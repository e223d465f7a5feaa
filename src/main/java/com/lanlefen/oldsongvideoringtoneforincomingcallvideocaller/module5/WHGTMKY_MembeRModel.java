/*
 * Serializable contact record holding an id, a photo URI, a name, a mail address, a list of
 * numbers, a like flag, an edit id, a lookup key and a flag for membership in another group. It
 * has three constructors: a full one, one with a different argument order that clears the group
 * flag, and a number-only one that fills in placeholders. Every field has a setter, so instances
 * stay mutable after construction.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5;

import java.io.Serializable;
import java.util.ArrayList;

public class WHGTMKY_MembeRModel implements Serializable {

    private int id;
    private String photoUri;
    private String name, mail;
    private ArrayList<String> number;
    private boolean like;
    /**
     * A long id kept separately from the int id; the two are set independently.
     */
    private long idEdit;
    private String lookUpKey;
    /**
     * False unless the first constructor or setInOtherGroup sets it.
     */
    private boolean inOtherGroup;

    public WHGTMKY_MembeRModel(int id, String photoUri, String name, String mail, ArrayList<String> number, boolean like, long idEdit, String lookUpKey, boolean inOtherGroup) {
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.mail = mail;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
        this.inOtherGroup = inOtherGroup;
    }
    /**
     * Argument order differs from the first constructor: mail comes after like here, and inOtherGroup
     * is always false.
     */
    public WHGTMKY_MembeRModel(int id, String photoUri, String name, ArrayList<String> number, boolean like, String mail, long idEdit, String lookUpKey) {
        this.mail = mail;
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
        this.inOtherGroup = false;
    }

    /**
     * Fills placeholders: id and idEdit are 1, and the strings are empty rather than null, so
     * their getters return "" instead of null.
     */
    public WHGTMKY_MembeRModel(ArrayList<String> number) {
        this.id = 1;
        this.photoUri = "";
        this.name = "";
        this.mail = "";
        this.number = number;
        this.like = false;
        this.idEdit = 1;
        this.lookUpKey = "";
        this.inOtherGroup = false;

    }


    public int getId() {
        return id;
    }

    public long getIdEdit() {
        return idEdit;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changing it changes this contact's numbers.
     */
    public ArrayList<String> getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public boolean isInOtherGroup() {
        return inOtherGroup;
    }

    public boolean isLike() {
        return like;
    }

    public void setInOtherGroup(boolean inOtherGroup) {
        this.inOtherGroup = inOtherGroup;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdEdit(long idEdit) {
        this.idEdit = idEdit;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through here.
     */
    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
