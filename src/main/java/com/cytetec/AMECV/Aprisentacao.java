/*
 * Shows a splash screen whose Continue button stays hidden until the festival events are either
 * already stored or a fetch attempt has finished. On first launch it GETs the event list and
 * parses each element of the reply's "data" array into alertEvents with Gson. If WRITE_CALENDAR is
 * held, addEvent and addCalendarEvent insert each event into the device calendar in Cape Verde
 * time. Without the permission it asks for it under request code 10, and
 * onRequestPermissionsResult repeats the insert once the permission is granted. The "event10"
 * preference marks the insert as done, so later launches skip the fetch; pressing Continue writes
 * "opened" and moves to F2_Ame_Main.
 */
package com.cytetec.AMECV;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetec.AMECV.Model.alertEvents;
import com.cytetec.AMECV.Util.Util;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Aprisentacao extends AppCompatActivity {
    private SharedPreferences appSharedPrefs;
    private TextView next;
    /**
     * Gates the Continue click. It is set true on each path that shows the button: stored events,
     * any reply (parsed or not), or a network error.
     */
    private boolean canPass = false;
    /**
     * Filled by the GET reply and read again by onRequestPermissionsResult, so the parsed events
     * are still there after the permission dialog while the activity lives.
     */
    private ArrayList<alertEvents> eventsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_splass);
        next = (TextView) findViewById(R.id.next);
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the button is shown or before a reply arrives does nothing.
                if (canPass) {
                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                    editor.putBoolean("opened", true);
                    // commit writes synchronously, so the flag is on disk before this screen
                    // finishes.
                    editor.commit();
                    Intent intent = new Intent(Aprisentacao.this, F2_Ame_Main.class);
                    startActivity(intent);
                    // finish takes the splash off the back stack, so pressing back from the main
                    // screen does not return here.
                    finish();
                }
            }
        });
        Util.setFont(getBaseContext(), (TextView) findViewById(R.id.text1), "roboto_black.ttf");
        Util.setFont(getBaseContext(), (TextView) findViewById(R.id.text2), "roboto_black.ttf");
        Util.setFont(getBaseContext(), (TextView) findViewById(R.id.next), "roboto_black.ttf");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only event10 is tested, though all four flags are written together. Its presence means
        // the calendar insert already ran, so no request is sent.
        if (sharedPreferences.contains("event10")) {
            canPass = true;
            next.setText("CONTINUE");
            next.setVisibility(View.VISIBLE);
            findViewById(R.id.pbHeaderProgress).setVisibility(View.GONE);
        } else {
            getDateEvents();

        }


    }


    private void getDateEvents() {

        String url = "http://ame-api.example/ame2017/api/getDateEvents";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The button is shown before parsing, so a malformed body still lets the
                        // user go on.
                        next.setText("CONTINUE");
                        canPass = true;
                        next.setVisibility(View.VISIBLE);
                        findViewById(R.id.pbHeaderProgress).setVisibility(View.GONE);
                        eventsArrayList = new ArrayList<alertEvents>();
                        try {
                            // Volley decodes the body as ISO-8859-1 when the reply names no
                            // charset. Re-encoding in that charset gives back the raw bytes, which
                            // are then read as UTF-8 so accented text comes out right.
                            response = new String(response
                                    .getBytes("ISO-8859-1"),
                                    "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response);
                        } catch (Exception e1) {
                            
                            e1.printStackTrace();
                            // A body that is not a JSON object stops here with no calendar work
                            // and no flags written, so the next launch fetches again.
                            return;
                        }
                        try {
                            // The data field is read as a string and parsed again, so it must hold
                            // a JSON array. Any failure in this block is swallowed and leaves the
                            // flags unset.
                            JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                alertEvents events = new Gson().fromJson(jsonArray.getString(i), alertEvents.class);
                                eventsArrayList.add(events);
                            }

                            boolean canAdd = false;
                            // Before Android 6 the install-time grant is enough; from 6 on the
                            // permission is checked at runtime.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                                    canAdd = true;
                                } else {
                                    // The answer arrives later in onRequestPermissionsResult under
                                    // the same code 10. canAdd stays false here, so no flags are
                                    // written yet.
                                    ActivityCompat.requestPermissions(Aprisentacao.this, new String[]{Manifest.permission.WRITE_CALENDAR}, 10);
                                }
                            } else {
                                canAdd = true;
                            }

                            if (canAdd) {
                                // The flags are written once addEvent returns, however many events
                                // it actually inserted, because addEvent skips bad rows without
                                // reporting them.
                                addEvent();
                                SharedPreferences.Editor editor = appSharedPrefs.edit();
                                editor.putBoolean("event10", true);
                                editor.putBoolean("event11", true);
                                editor.putBoolean("event12", true);
                                editor.putBoolean("event13", true);
                                editor.commit();
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        canPass = true;
                        next.setText("CONTINUE");
                        next.setVisibility(View.VISIBLE);
                        findViewById(R.id.pbHeaderProgress).setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // With caching off, the list is never served from Volley's cache.
        request.setShouldCache(false);
        // A new queue is made just for this one request.
        Volley.newRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Turns each fetched event into a calendar insert. The hour must split on ':' into at least
     * two parts: "20:30" gives hour 20 and minute 30, while "20" is skipped. A non-numeric hour,
     * minute or day throws, and only that event is skipped. The year 2018 and month 4 are fixed;
     * only the day comes from the event.
     */
    private void addEvent() {
        for (int i = 0; i < eventsArrayList.size(); i++) {
            String[] horas = eventsArrayList.get(i).getHora().split(":");
            if (horas.length >= 2) {
                try {
                    int hora = Integer.parseInt(horas[0]);
                    int min = Integer.parseInt(horas[1]);
                    addCalendarEvent(2018, 4, Integer.parseInt(eventsArrayList.get(i).getDia()), hora, min,
                            eventsArrayList.get(i).getNome(), eventsArrayList.get(i).getDescricao(),
                            eventsArrayList.get(i).getPalco());
                } catch (Exception e) {

                }
            }
        }

    }


    private int getday(int s) {
        int day = 19;
        if (s == 1) {
            day = 16;
        } else if (s == 2) {
            day = 17;
        } else if (s == 3) {
            day = 18;
        }
        return day;
    }

    /**
     * Inserts one event into the calendar with id 1. mes is 1-based and is lowered by one for
     * java.util.Calendar, so 4 means April. Start and end are built from the same fields, so both
     * fall on the same instant.
     */
    public void addCalendarEvent(int anoinicia, int mes, int dia, int hora, int minuto,
                                 String titulo, String descrisao, String location) {

        long calID = 1;
        // The hour is the festival's, in the zone given as EVENT_TIMEZONE.
        Calendar beginTime = Calendar.getInstance(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
        // Seconds and milliseconds are not set here, so they keep the values of the moment
        // getInstance ran.
        beginTime.set(anoinicia, mes - 1, dia, hora, minuto);
        long startMillis = beginTime.getTimeInMillis();
        Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
        endTime.set(anoinicia, mes - 1, dia, hora, minuto);
        long endMillis = endTime.getTimeInMillis();

        ContentResolver cr = getBaseContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        // The title gets the prefix "AME: " in front of the event name.
        values.put(CalendarContract.Events.TITLE, "AME: " + titulo);
        values.put(CalendarContract.Events.DESCRIPTION, descrisao);
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.HAS_ALARM, true);
        // The calendar provider needs EVENT_TIMEZONE for events that are not all-day; it matches
        // the zone used to compute the start and end millis.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Atlantic/Cape_Verde");

        // The permission is checked again before the insert; without it the event is silently not
        // written.
        if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.parse("content://com.android.calendar/events");
            cr.insert(uri, values);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 matches the request made in the GET reply handler.
        if (requestCode == 10) {
            try {
                // An empty grantResults, as when the request is interrupted, throws here, and the
                // exception is swallowed.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getBaseContext(), "Permition Granted", Toast.LENGTH_LONG).show();
                    // eventsArrayList was filled before the permission was requested, so it holds
                    // the parsed events here.
                    if (eventsArrayList.size() > 0) {
                        addEvent();
                        SharedPreferences.Editor editor = appSharedPrefs.edit();
                        editor.putBoolean("event10", true);
                        editor.putBoolean("event11", true);
                        editor.putBoolean("event12", true);
                        editor.putBoolean("event13", true);
                        editor.commit();
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
