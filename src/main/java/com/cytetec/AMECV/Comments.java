/*
 * Lists and posts comments for one piece of content; both endpoint paths and the content id come
 * from the intent. onCreate loads the list with a GET, and both its reply handler and its error
 * handler set a fresh list and adapter. acao then wires the post button and the keyboard Send
 * action. Posting checks connectivity and a non-blank comment, then uses the stored "nameUser" or
 * asks for a name in a dialog, and sendComment POSTs the name, content id and text. On a success
 * status the comment is added to the list locally with the label " now" instead of reloading, and
 * every request goes through the one queue stopped in onDestroy.
 */
package com.cytetec.AMECV;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cytetec.AMECV.Adapter.CommentAdapter;
import com.cytetec.AMECV.Model.Comentarios;
import com.cytetec.AMECV.Util.Util;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comments extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ArrayList<Comentarios> comentarioses;
    private CommentAdapter commentAdapter;
    private ProgressDialog progress;

    /**
     * Path suffixes appended to the API base for the GET and the POST; all three of these fields
     * come from intent extras.
     */
    private String linkGet;
    private String linkPost;
    /**
     * Sent as id_con with each posted comment.
     */
    private String idConteudo;


    private EditText boxComent;
    /**
     * Name sent with a comment, taken from the preferences or the dialog just before each send.
     */
    private String m_name = "";

    private ImageLoader imageLoader;

    private SharedPreferences appSharedPrefs;
    /**
     * The one request queue of this screen, made in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_comments);
        // topBar stays visible only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        } else {
            findViewById(R.id.topBar).setVisibility(View.GONE);
        }
        linkGet = getIntent().getStringExtra("linkGet");
        linkPost = getIntent().getStringExtra("linkPost");
        idConteudo = getIntent().getStringExtra("idConteudo");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.mToolbar);
        setSupportActionBar(mToolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.back);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Comments");


        boxComent = (EditText) findViewById(R.id.boxComent);
        layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // Stacking from the end fills the list from the bottom, next to the input box.
        layoutManager.setStackFromEnd(true);

        // The queue must exist before getComment adds to it. appSharedPrefs is read only on post
        // clicks, and acao wires those after it is set.
        requestQueue = Volley.newRequestQueue(this);
        getComment();
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        acao();
    }

    /**
     * Loads the comments with a GET to linkGet. Each outcome hides the loader and leaves
     * comentarioses and commentAdapter non-null for later posts.
     */
    private void getComment() {

        String url = "http://ame-api.example/ame2017/api/" + linkGet;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        findViewById(R.id.load).setVisibility(View.GONE);

                        try {
                            response = new String(response
                                    .getBytes("ISO-8859-1"),
                                    "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                        comentarioses = new ArrayList<>();
                        // The adapter is set before parsing, so a comment posted after a body
                        // that is not JSON still has a list to join.
                        commentAdapter = new CommentAdapter(getBaseContext(), comentarioses);
                        recyclerView.setAdapter(commentAdapter);
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            try {
                                JSONArray jsonArray = new JSONArray(jsonResponse.getString("data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Comentarios comentarios = new Gson().fromJson(jsonArray.getString(i), Comentarios.class);
                                    comentarioses.add(comentarios);
                                }
                            } catch (Exception e) {

                            }
                            if (comentarioses.size() > 0) {
                                // Jumps to the last comment with a 200-pixel offset, then
                                // smooth-scrolls to it.
                                layoutManager.scrollToPositionWithOffset(comentarioses.size() - 1, 200);
                                recyclerView.smoothScrollToPosition((comentarioses.size() - 1));
                            }

                        } catch (Exception e) {
                            // Reached when the body is not a JSON object; the list stays empty.
                            Log.e("CommentsDebug", e.getMessage().toString());
                            e.printStackTrace();
                        }
                        // The empty icon shows for an empty data array, a bad body, or a failure
                        // on the first element.
                        if (comentarioses.size() == 0) {
                            findViewById(R.id.icon_no_coment).setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        findViewById(R.id.load).setVisibility(View.GONE);
                        findViewById(R.id.icon_no_coment).setVisibility(View.VISIBLE);
                        error.printStackTrace();
                        // An empty list, so a comment posted after this still joins it.
                        comentarioses = new ArrayList<>();
                        commentAdapter = new CommentAdapter(getBaseContext(), comentarioses);
                        recyclerView.setAdapter(commentAdapter);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        requestQueue.add(request);
    }


    /**
     * Wires the post button and the keyboard Send action; both end in the same checks and
     * sendComment.
     */
    private void acao() {

        findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so a tap while offline shows a Snackbar and sends
                // nothing.
                if (Util.isOnline(getBaseContext())) {
                    String s = boxComent.getText().toString();

                    // Removing spaces rejects a comment made only of spaces: "   " becomes "" and
                    // gets the empty message. Tabs and newlines are not removed.
                    if (boxComent.getText().toString().length() > 0 && s.replace(" ", "").length() > 0) {

                        // Once a name is stored, the dialog is skipped on every later post;
                        // contains was checked, so the default value is never used.
                        if (appSharedPrefs.contains("nameUser")) {
                            m_name = appSharedPrefs.getString("nameUser", "Guest_#");
                            progress = ProgressDialog.show(Comments.this, "", "Sending ...", true);
                            sendComment();
                        } else {

                            alertAddName();
                        }

                    } else {
                        mensagemError("Comment can not be empty!    ;(");
                    }

                } else {
                    mensagemError("No Internet connection !    ;(");
                }
            }
        });
        boxComent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Send on the keyboard runs the same checks as tapping the post button.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    findViewById(R.id.post).performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }


    public void mensagemError(String mensagem) {

        Snackbar snackbar = Snackbar.make(findViewById(R.id.post), mensagem, Snackbar.LENGTH_LONG);
        // snackbar_text is the support library's id for the Snackbar's text view; only its colour
        // changes here.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.RED);

        snackbar.show();
    }

    /**
     * Asks for a name, stores it if valid and then sends; otherwise the post is dropped.
     */
    private void alertAddName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.alert_view);
        // The dialog's views are found after show, because its custom view is not inflated before
        // that.
        final Dialog dialog = builder.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText userName = (EditText) dialog.findViewById(R.id.UserName);
                m_name = userName.getText().toString();
                // find requires at least one ASCII letter or digit anywhere in the name.
                Pattern p = Pattern.compile("[a-zA-Z0-9]");
                Matcher m = p.matcher(m_name);
                // Spaces do not count toward the three characters that a name needs.
                String semEspacos = m_name.replace(" ", "");
                // For example, "a b" leaves "ab", which is too short; "ab1" passes; "---" is long
                // enough but has no letter or digit.
                if (semEspacos.length() > 2 && m.find()) {
                    SharedPreferences.Editor editor = appSharedPrefs.edit();
                    editor.putString("nameUser", m_name);
                    // The name is stored only when it is valid, so an invalid entry brings the
                    // dialog back on the next post.
                    editor.commit();

                    progress = ProgressDialog.show(Comments.this, "", "Sending ...", true);
                    sendComment();
                } else {
                    Toast.makeText(getBaseContext(), "Invalid name", Toast.LENGTH_LONG).show();
                }
                // The dialog closes either way; after an invalid name nothing is sent and the
                // comment stays in the box.
                dialog.dismiss();
            }
        });


    }


    /**
     * POSTs the comment to linkPost. The progress dialog shown by the caller is dismissed on reply
     * and on error.
     */
    private void sendComment() {
        String url = "http://ame-api.example/ame2017/api/" + linkPost;
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        progress.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            try {
                                // The reply must carry status_message equal to "sucess", ignoring
                                // case. Any other value or a missing key shows the failure toast.
                                if (object.getString("status_message").equalsIgnoreCase("sucess")) {
                                    // The new row uses the box text at reply time and the label "
                                    // now" rather than reloading from the server; the box is
                                    // cleared only after it has been read.
                                    comentarioses.add(new Comentarios(m_name, boxComent.getText().toString(), " now"));
                                    commentAdapter.notifyDataSetChanged();
                                    layoutManager.scrollToPositionWithOffset(comentarioses.size() - 1, 200);
                                    recyclerView.smoothScrollToPosition((comentarioses.size() - 1));
                                    findViewById(R.id.icon_no_coment).setVisibility(View.GONE);
                                    boxComent.setText("");
                                    Toast.makeText(getBaseContext(), "Comment sent with sucess! ", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getBaseContext(), "Comment sent unsucessfull! ", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getBaseContext(), "Comment sent unsucessfull! ", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Reached when the reply is not a JSON object.
                            Log.e("CommentsDebug", e.getMessage().toString());
                            Toast.makeText(getBaseContext(), "Comment sent unsucessfull! ", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // progress was created before every sendComment call, so it is set here.
                        progress.dismiss();
                        Toast.makeText(getBaseContext(), "Comment sent unsucessfull! ", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("n", m_name);
                params.put("id_con", idConteudo);
                params.put("com", boxComent.getText().toString());
                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers when the screen is destroyed.
        requestQueue.stop();
    }

}
