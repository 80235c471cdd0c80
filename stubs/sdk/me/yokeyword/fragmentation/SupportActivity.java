// Stand-in for the Fragmentation library's me.yokeyword.fragmentation.SupportActivity (not
// served by any registry): the app uses none of its members, so it is a plain AppCompatActivity.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {
}
