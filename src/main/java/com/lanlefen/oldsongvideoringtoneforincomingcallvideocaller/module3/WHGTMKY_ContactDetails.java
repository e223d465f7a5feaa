/*
 * Reads the device's phone and email rows from the Contacts provider and turns them into sorted
 * lists of WHGTMKY_MembeRModel entries. The outer constructor and the readAllContact constructor
 * each load every email row into an in-memory list, and the later phone pass scans that list to
 * attach an address by contact id. getContact builds the list synchronously, and getRowContact
 * looks up one number in it. readAllContact repeats the phone pass inside an AsyncTask, resolves a
 * caller-given list of numbers against it, and hands the result to a SendData callback on the UI
 * thread while toggling an optional progress bar. Both passes sort names ignoring case and put
 * names whose first letter is in WHGTMKY_LettersView.letters ahead of the rest.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2.WHGTMKY_LettersView;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.WHGTMKY_MembeRModel;
import com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module5.EmailEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WHGTMKY_ContactDetails {

    /**
     * Rows are read by index, so this order is fixed: 0 is CONTACT_ID, 1 the photo URI, 2 the
     * display name, 3 the number, 4 the data row's _ID and 5 the lookup key.
     */
    private static final String[] COL = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY

    };

    /**
     * Index 0 is the contact id that phone rows are matched against; index 1 is the email address.
     */
    private static final String[] COL_EMAIL = { ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.DATA1};
    private ContentResolver mResolver;
    /**
     * Snapshot of all email rows taken in the constructor; getContact reads only this snapshot, so
     * addresses added later are seen only by a new instance.
     */
    private ArrayList<EmailEntry> arrMail;
    /**
     * Reset for each entry in the grouping loop of getContact; it only records whether the current
     * name's first letter was found.
     */
    private boolean letterMatched = false;

    /**
     * Runs a full email query on the calling thread at construction, before getContact is ever
     * called.
     */
    public WHGTMKY_ContactDetails(Context context) {
        mResolver = context.getContentResolver();
        arrMail = new ArrayList<>();
        // Rows are kept in provider order, and later lookups take the first row with a matching
        // id, so a contact with several addresses contributes only the first one.
        Cursor recordSet = mResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, COL_EMAIL, null, null, null);
        while (recordSet.moveToNext()) {
            arrMail.add(new EmailEntry(recordSet.getInt(0), recordSet.getString(1)));
        }
        recordSet.close();

    }

    /**
     * Queries every phone row and adds one entry per row, plus a second entry carrying the address
     * when that row's contact id has an email in arrMail. Earlier entries with the same name gain
     * each later row's number. The list is then sorted by name ignoring case, and entries whose
     * first letter is in WHGTMKY_LettersView.letters are placed before the rest. Each call
     * re-queries the provider.
     */
    public ArrayList<WHGTMKY_MembeRModel> getContact() {
        ArrayList<WHGTMKY_MembeRModel> arrListModel = new ArrayList<>();
        ArrayList<WHGTMKY_MembeRModel> arrListModelTemp = new ArrayList<>();
        String oldNumber = "";

        // Get Phone numbers
        Cursor recordSet = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
        while (recordSet.moveToNext()) {
            ArrayList<String> arrNumber = new ArrayList<>();
            int id = recordSet.getInt(0);
            String photoUri = recordSet.getString(1);
            String number;

            String name = recordSet.getString(2);
            // Capitalizes only the first character; an empty display name makes substring throw,
            // and a null one throws NullPointerException.
            name = name.substring(0,1).toUpperCase() + name.substring(1);

            // Modify number for search and compare
            String rawNumber = recordSet.getString(3);
            // Strips dashes, surrounding whitespace and inner spaces, e.g. " +1 555-123 4567"
            // becomes "+15551234567"; parentheses and dots are left in place.
            rawNumber = rawNumber.replace("-", "");
            rawNumber = rawNumber.trim().replace(" ", "");
            number = rawNumber;


            long contactId = recordSet.getLong(4);
            String contactKey = recordSet.getString(5);

            arrNumber.add(number);
            arrListModel.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumber, false, "", contactId, contactKey));
            arrListModelTemp.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumber, false, "", contactId, contactKey));

            String rawNameTemp;

            // The entry added just above is already in this list, so its own name always matches
            // once, and the contains check keeps its number from being listed twice. For a second
            // row of the same name, e.g. Ann with 5551 then 5552, the earlier Ann entries gain
            // 5552.
            for (WHGTMKY_MembeRModel model : arrListModelTemp){
                rawNameTemp = model.getName();

                if (!name.equals(rawNameTemp)){continue;}
                else {

                    ArrayList<String> arrNumberTemp;

                    if (model.getNumber() != null){
                        arrNumberTemp= model.getNumber();

                        if (!number.equals("") && !arrNumberTemp.contains(number)){
                            arrNumberTemp.add(number);
                        }
                        model.setNumber(arrNumberTemp);

                        ArrayList<String> arrNumberFinal = new ArrayList<>();

                        if (!number.equals("") && !arrNumberFinal.contains(number)){
                            if (!arrNumberFinal.contains("somePhoneNumber")) {
                                arrNumberFinal.add(number);
                            }
                        }
                        for (int i =0;i<arrMail.size();i++){
                            if (id==arrMail.get(i).getId()){
                                arrListModel.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumberFinal, false, arrMail.get(i).getMail(), contactId, contactKey));
                                break;
                            }
                        }
                        if (oldNumber.equals(number)) {
                            if (arrNumberFinal!=null&&arrNumberFinal.size()!=0){
                                if (!arrNumberFinal.contains("somePhoneNumber")) {
                                    Log.e("contactlog", "getContact: " + arrNumberFinal);
                                    Log.e("contactlog1", "getContact: " + number);
                                    arrListModel.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumberFinal, false ,"",contactId ,contactKey));
                                    oldNumber = number;
                                }
                            }
                        }
                    }
                }
            }
            // A fresh single-number list for the email entry, so it starts with only this row's
            // number; numbers from later same-named rows are appended by the loop above.
            ArrayList<String> arrNumberFinal = new ArrayList<>();
            arrNumberFinal.add(number);

            // Linear scan per phone row; the first email with this contact id is attached and the
            // scan stops.
            for (int i =0;i<arrMail.size();i++){
                if (id==arrMail.get(i).getId()){
                    arrListModelTemp.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumberFinal, false, arrMail.get(i).getMail(), contactId, contactKey));
                    break;
                }
            }
            if (oldNumber.equals(number)) {

            }
        }
        recordSet.close();

        // Sorting comes before the letter split, and the split keeps order, so each group stays
        // alphabetical.
        Collections.sort(arrListModelTemp, new ContactDetailsNameComparator());

        ArrayList<WHGTMKY_MembeRModel> arrListModelTempLetter = new ArrayList<>();
        ArrayList<WHGTMKY_MembeRModel> arrListModelTempOther = new ArrayList<>();

        // Example: the sort gives "1-Taxi", "Al", "Bob"; if the letters hold "A" and "B" but not
        // "1", the result is "Al", "Bob", "1-Taxi".
        for (WHGTMKY_MembeRModel model : arrListModelTemp){
            letterMatched = false;
            // Uppercased before the exact equals check, so the letters are compared in upper case.
            String c = model.getName().substring(0,1).toUpperCase();
            for (String letters : WHGTMKY_LettersView.letters){
                if (letters.equals(c)){
                    arrListModelTempLetter.add(model);
                    letterMatched = true;
                    break;
                }
            }
            if (!letterMatched){
                arrListModelTempOther.add(model);
            }
        }
        ArrayList<WHGTMKY_MembeRModel> ordered = new ArrayList<>();
        for (WHGTMKY_MembeRModel model : arrListModelTempLetter){
            ordered.add(model);
        }
        for (WHGTMKY_MembeRModel model : arrListModelTempOther){
            ordered.add(model);
        }
        return ordered;
    }

    /**
     * Rebuilds the whole contact list on each call and returns the first entry, in that order,
     * whose first number PhoneNumberUtils.compare treats as equal to number. With no match it
     * returns a model holding only the given number. Only get(0) is checked, so a number merged
     * into an entry's list from another row is not matched through that entry.
     */
    public WHGTMKY_MembeRModel getRowContact(String number) {


        for (WHGTMKY_MembeRModel model : getContact()) {
            if (PhoneNumberUtils.compare(number, model.getNumber().get(0))) {
                return model;
            }
        }
        ArrayList<String> arrNumber = new ArrayList<>();
        arrNumber.add(number);
        return new WHGTMKY_MembeRModel(arrNumber);
    }

    /**
     * Receives the final list from readAllContact on the UI thread.
     */
    public interface SendData {
        void sendData(ArrayList<WHGTMKY_MembeRModel> arrList);
    }

    /**
     * Compares ignoring case, so names differing only in case, e.g. "McDonald" and "Mcdonald", are
     * equal and keep their relative order, because Collections.sort is stable.
     */
    class ContactDetailsNameComparator implements Comparator<WHGTMKY_MembeRModel> {
        @Override
        public int compare(WHGTMKY_MembeRModel l, WHGTMKY_MembeRModel r) {
            return l.getName().compareToIgnoreCase(r.getName());
        }
    }

    /**
     * Repeats the phone pass of getContact on AsyncTask's background thread, then resolves each
     * number in arrNumber to an entry. Callers build it with a context, the numbers, an optional
     * progress bar and a SendData receiver, then execute it.
     */
    public static class readAllContact extends AsyncTask<Void, ArrayList, ArrayList<WHGTMKY_MembeRModel>> {

        private Context mContext;
        private ContentResolver mResolver;
        private SendData sendData;
        private ProgressBar pb_load;
        private boolean letterMatched = false;
        /**
         * Numbers to resolve, in output order; doInBackground iterates it, so it must be non-null.
         */
        private ArrayList<String> arrNumber;
        private ArrayList<EmailEntry> arrMail;

        /**
         * The email query here runs on whichever thread constructs the task, not in
         * doInBackground.
         */
        public readAllContact(Context context, ArrayList<String> arrNumber, ProgressBar progressbar, SendData sendData) {

            this.mContext = context;
            this.pb_load = progressbar;
            this.sendData = sendData;
            this.arrNumber = arrNumber;
            mResolver = context.getContentResolver();
            arrMail = new ArrayList<>();
            Cursor recordSet = mResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, COL_EMAIL, null, null, null);
            while (recordSet.moveToNext()) {
                arrMail.add(new EmailEntry(recordSet.getInt(0), recordSet.getString(1)));
            }
            recordSet.close();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The null check lets the task run without a progress indicator.
            if (pb_load != null) {
                pb_load.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArrayList<WHGTMKY_MembeRModel> doInBackground(Void... params) {
            ArrayList<WHGTMKY_MembeRModel> arrListModelTemp = new ArrayList<>();

            // Get Phone numbers
            Cursor recordSet = mResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, COL, null, null, null);
            while (recordSet.moveToNext()) {

                int id = recordSet.getInt(0);

                String number;

                String photoUri = recordSet.getString(1);

                String name = recordSet.getString(2);
                // Same capitalization as getContact, with the same exception on an empty name.
                name = name.substring(0,1).toUpperCase() + name.substring(1);

                // Modify number for search and compare
                String rawNumber = recordSet.getString(3);
                // Unlike getContact there is no trim: only dashes and spaces are removed, so tabs
                // or other whitespace stay in the number.
                rawNumber = rawNumber.replace("-", "");
                number = rawNumber.replace(" ", "");
                long contactId = recordSet.getLong(4);

                String contactKey = recordSet.getString(5);



                // Runs before this row's entries are added, so only earlier same-named entries
                // gain the number. For example, Ann rows 5551 then 5552 leave the first Ann
                // entries with [5551, 5552] and the new ones with [5552].
                for (WHGTMKY_MembeRModel model : arrListModelTemp){
                    if (!name.equals(model.getName())){
                        continue;
                    }
                    else{
                        ArrayList<String> modelNumbers = model.getNumber();
                        if (!number.equals("") && !modelNumbers.contains(number)){
                            modelNumbers.add(number);
                        }
                        model.setNumber(modelNumbers);

                    }
                }
                ArrayList<String> arrNumberTemp = new ArrayList<>();
                arrNumberTemp.add(number);

                // A row with an email gets two entries, one with the address and one without
                // (added below), both built from the same number list object.
                for (int i =0;i<arrMail.size();i++){
                    if (id==arrMail.get(i).getId()){
                        arrListModelTemp.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumberTemp, false, arrMail.get(i).getMail(), contactId, contactKey));
                        break;
                    }
                }
                arrListModelTemp.add(new WHGTMKY_MembeRModel(id, photoUri, name, arrNumberTemp, false, "", contactId, contactKey));
            }
            recordSet.close();

            Collections.sort(arrListModelTemp, new ReadAllContactNameComparator());
            ArrayList<WHGTMKY_MembeRModel> arrListModelTempLetter = new ArrayList<>();
            ArrayList<WHGTMKY_MembeRModel> arrListModelTempOther = new ArrayList<>();

            for (WHGTMKY_MembeRModel model : arrListModelTemp){
                letterMatched = false;
                String c = model.getName().substring(0,1).toUpperCase();
                for (String letters : WHGTMKY_LettersView.letters){
                    if (letters.equals(c)){
                        arrListModelTempLetter.add(model);
                        letterMatched = true;
                        break;
                    }
                }
                if (!letterMatched){
                    arrListModelTempOther.add(model);
                }
            }
            ArrayList<WHGTMKY_MembeRModel> ordered = new ArrayList<>();
            for (WHGTMKY_MembeRModel model : arrListModelTempLetter){
                ordered.add(model);
            }
            for (WHGTMKY_MembeRModel model : arrListModelTempOther){
                ordered.add(model);
            }
            ArrayList<WHGTMKY_MembeRModel> result = new ArrayList<>();
            // Output follows the order of the requested numbers, taking the first matching entry
            // for each. A number with no match gets an entry holding only that number, as in
            // getRowContact, and one entry can appear twice if two requested numbers match it.
            for (String number : arrNumber){
                // The size before the search marks whether the inner loop added a match.
                int found = result.size();
                for (WHGTMKY_MembeRModel model : ordered){
                    // Only each entry's first number is compared, so when several entries match,
                    // the grouped order (letter names first, alphabetical within each group)
                    // decides which one wins.
                    if (PhoneNumberUtils.compare(model.getNumber().get(0), number)){
                        result.add(model);
                        break;
                    }
                }
                if (result.size() == found) {
                    ArrayList<String> unknown = new ArrayList<>();
                    unknown.add(number);
                    result.add(new WHGTMKY_MembeRModel(unknown));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<WHGTMKY_MembeRModel> arrModel) {
            // onPostExecute runs on the UI thread, so the callback and the progress bar change
            // happen there.
            deliverResult(arrModel);
        }

        /**
         * Calls super first, then passes the list to sendData, which must be non-null, then hides
         * the bar if one was given.
         */
        protected void deliverResult(ArrayList<WHGTMKY_MembeRModel> list) {
            super.onPostExecute(list);
            sendData.sendData(list);
            if (pb_load != null) {
                pb_load.setVisibility(View.GONE);
            }
        }

        class ReadAllContactNameComparator implements Comparator<WHGTMKY_MembeRModel> {
            @Override
            public int compare(WHGTMKY_MembeRModel l, WHGTMKY_MembeRModel r) {
              return l.getName().compareToIgnoreCase(r.getName());
            }
        }
    }
}
