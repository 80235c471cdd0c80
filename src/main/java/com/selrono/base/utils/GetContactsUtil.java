/*
 * Walks the phone-number rows of the device contacts. For each row it queries every phone row of
 * the same contact and writes the contact name and each number to the debug log. Nothing is
 * returned or kept outside the method. The caller needs permission to read contacts, or the
 * provider query fails.
 */
package com.selrono.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

public class GetContactsUtil {

    public static void getPhoneContacts(Context context) {
        ContentResolver resolver = context.getContentResolver();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,}, null, null, null);

        while (phoneCursor.moveToNext()) {

           Map<String, String> params = new HashMap<>();
            //用来重组手机号，以逗号分隔
            StringBuilder phone = new StringBuilder();
            /*联系人ID*/
            String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            phoneCursor.getInt(2);
            // Selects every phone row whose CONTACT_ID matches this row's contact, with all
            // columns.
            Cursor phonesCusor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            while (phonesCusor.moveToNext()) {
                String phoneNum = phonesCusor.getString(phonesCusor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phone.append(",Phone=");
                phone.append(phoneNum);
                params.put("mobile",phoneNum);
                Logutil.printD("name:" + contactName+"  " + phoneNum);
            }
            // Closed inside the loop, so each outer row opens and releases its own inner cursor.
            phonesCusor.close();
        }
        phoneCursor.close();

    }
}
