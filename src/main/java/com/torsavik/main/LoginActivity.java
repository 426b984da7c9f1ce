/*
 * Runs the sign-in screen. It prefills the fields from the cached company address, user name and
 * password. The user submits with the button or the keyboard Done action, and onLoginButtonClick
 * rejects a blank field before startLogin runs. startLogin splits the typed address with genUri
 * and clears stored data through HRMCommon.resetData when the server or user name differs from the
 * cached one. It then hands the credentials to LoginAction with this activity as listener, and
 * onLogInFinished either opens MainActivity and finishes or shows a message for the result code.
 */
package com.torsavik.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;

public class LoginActivity extends Activity implements LoginAction.HRMLogInListener {

    private Button btnLoginButton;
    /**
     * Both bindDataWithCache (from cache) and genUri (from the typed address) write these address
     * fields, and startLogin reads them only after genUri has refreshed them from the text box.
     */
    private String strCompanyCode;
    private String strFullHrmUri;
    private String strServiceUri;
    private EditText passwordEditText;
    private EditText uriEditText;
    private EditText userNameEditText;


    ImageView imgAbout;
    private HRMCache hrmCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_new_white);

        // Passing 0 turns off the window's open and close animations for this screen.
        getWindow().setWindowAnimations(0);
        hrmCache = HRMCache.getSingleton();

        btnLoginButton = (Button) findViewById(R.id.btnLoginButton);
        uriEditText = (EditText) findViewById(R.id.uriEditText);

        userNameEditText = (EditText) findViewById(R.id.userNameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        // Only the password field gets the editor listener, so pressing Done there submits the
        // form just like the login button.
        passwordEditText.setOnEditorActionListener(onClickLogin);

        imgAbout = (ImageView) findViewById(R.id.imgAbout);
        imgAbout.setOnClickListener(onAbout_Click);

        // This must follow the findViewById calls, because bindDataWithCache writes into and
        // focuses these EditText fields.
        bindDataWithCache();


        // The same call is repeated at the start of every login attempt in onLoginButtonClick.
        HRMCommon.setPassCode(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // xử lý phần lỗi khi có exception
        if (getIntent().getExtras() != null) {
            // A non-empty "EXC" extra is shown in a message box. Because getIntent() keeps
            // returning the same intent, the message reappears on every resume until the activity
            // gets a new intent.
            if (getIntent().getExtras().getString("EXC") != null && getIntent().getExtras().getString("EXC").length() > 0) {
                HRMCommon.ShowMessageBox(this, getIntent().getExtras().getString("EXC"));
            }
        }

    }

    /**
     * Lấy dữ liệu từ cache gắn vào các control khi load màn hình
     */
    private void bindDataWithCache() {
        strCompanyCode = hrmCache.getString("company_code", "");
        strServiceUri = hrmCache.getString("service_uri", "");

        // The cached service URI is shown only when both it and the company code are non-empty. If
        // either is missing, the address box starts blank.
        if (!strCompanyCode.equals("") && !strServiceUri.equals("")) {
            strFullHrmUri = strServiceUri;
        } else {
            strFullHrmUri = "";
        }

        uriEditText.setText(strFullHrmUri);
        userNameEditText.setText(HRMCommon.getStringFromCache("user_name"));
        passwordEditText.setText(HRMCommon.getStringFromCache("pass_word"));

        // Focus goes to the first empty field in screen order, or to the password box when
        // everything is prefilled.
        if (uriEditText.length() == 0) {
            uriEditText.requestFocus();
        } else if (userNameEditText.length() == 0) {
            userNameEditText.requestFocus();
        } else {
            passwordEditText.requestFocus();
        }
    }

    /**
     * Tạo ra tên miền full của hrm server
     */
    private void genUri() {
        // Example: typing "abc" becomes "abc.hrportal.example". The first dot is at index 3, so
        // strCompanyCode becomes "abc" and strServiceUri becomes "hrportal.example/". The suffix
        // is added only when that text is not already present anywhere in the input.
        strFullHrmUri = uriEditText.getText().toString().trim();
        if (!strFullHrmUri.contains(".hrportal.example"))
            strFullHrmUri += ".hrportal.example";

        if (!strFullHrmUri.equals("")) {
            strFullHrmUri = strFullHrmUri.startsWith("https://") ? strFullHrmUri.replace("https://", "") : strFullHrmUri;
            int dotPosition = strFullHrmUri.indexOf(".");

            // If the text starts with a dot, the split is skipped, and strCompanyCode and
            // strServiceUri keep their earlier values.
            if (dotPosition > 0) {
                strCompanyCode = strFullHrmUri.substring(0, dotPosition);
                strServiceUri = strFullHrmUri.substring(strCompanyCode.length() + 1);
                strServiceUri = strServiceUri.endsWith("/") ? strServiceUri : strServiceUri.concat("/");
            }
        }
    }

    /**
     * start đăng nhập bằng phím enter
     */
    private TextView.OnEditorActionListener onClickLogin = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
                // Only IME_ACTION_DONE triggers a login. Returning false leaves the event
                // unconsumed in every case.
                switch (actionID) {
                    case EditorInfo.IME_ACTION_DONE:
                        onLoginButtonClick(v);
                        break;
                }
            return false;
        }

    };

    /**
     * OnClickListener's button Login
     */
    public void onLoginButtonClick(View v) {

        HRMCommon.setPassCode(true);

        this.hideKeyboard();


        // The checks run in order: URI, user name, password. Trimming means whitespace-only input
        // counts as blank, and only the first blank field gets focus and a notification.
        if (uriEditText.getText() != null && uriEditText.getText().toString().trim().length() == 0) {
            uriEditText.requestFocus();
            HRMCommon.ShowNotifation(v.getContext(), "Đường dẫn truy cập không được để trống.");
        } else {
            if (userNameEditText.getText() != null && userNameEditText.getText().toString().trim().length() == 0) {
                userNameEditText.requestFocus();
                HRMCommon.ShowNotifation(v.getContext(), "Tên đăng nhập không được để trống.");
            } else {
                if (passwordEditText.getText() != null && passwordEditText.getText().toString().trim().length() == 0) {
                    passwordEditText.requestFocus();
                    HRMCommon.ShowNotifation(v.getContext(), "Mật khẩu không được để trống.");
                } else
                    startLogin();
            }
        }
    }

    /**
     * Ẩn bàn phím khi chuyển màn hình
     */
    private void hideKeyboard() {

        // The application context supplies the input method service, and the login button's window
        // token identifies which window to hide the keyboard for.
        InputMethodManager imm = (InputMethodManager) HRMApplication.getHRMApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(btnLoginButton.getWindowToken(), 0);
    }

    /**
     * Đăng nhập vào erp để lấy db path url
     */
    private void startLogin() {
        // genUri has to run first, because strFullHrmUri and strCompanyCode must reflect the
        // current text box before they are compared and passed on.
        genUri();
        String newUserName = userNameEditText.getText().toString().trim();
        String oldUri = hrmCache.getString("service_uri");
        String oldUserName = HRMCommon.getStringFromCache("user_name");

        // A missing cache entry becomes an empty string, so the comparisons below never run on
        // null.
        if (oldUri == null)
            oldUri = "";

        if (oldUserName == null)
            oldUserName = "";

        // Only the address and user name are logged, never the password.
        Log.d("getRelationShip", strFullHrmUri + ":" + newUserName);

        // neu dien thong tin server, username moi thi xoa du lieu cu
        if (!(strFullHrmUri.toLowerCase().equals(oldUri.toLowerCase()) && newUserName.toLowerCase().equals(oldUserName.toLowerCase()))) {
            HRMCommon.resetData();
        }

        // The password is trimmed just like the user name. Passing this activity as the listener
        // routes the outcome to onLogInFinished.
        LoginAction hrmLogin = new LoginAction(LoginActivity.this, hrmCache, strFullHrmUri, strCompanyCode, newUserName,
                passwordEditText.getText().toString().trim(), this);
        hrmLogin.run();
    }

    /**
     * fire event onLogInFinished when login is complete
     */
    public void onLogInFinished(int loginResult, Integer detailCode) {
        switch (loginResult) {
            case HRMConstant.Sucess:
                // On success the alarm is set, and MainActivity starts with
                // FLAG_ACTIVITY_CLEAR_TOP. This screen then finishes, so Back from the main screen
                // does not return here.
                HRMCommon.getAlarm().setAlarm(this);
                Intent main = new Intent(getApplication(), MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                overridePendingTransition(R.anim.flip_out, R.anim.flip_in);
                finish();
                break;
            case HRMConstant.InitDataFail:
                HRMCommon.ShowMessageBox(this, "Có lỗi xảy ra trong khi khởi tạo dữ liệu, vui lòng liên hệ với Contoso.");
                break;
            case HRMConstant.NotNetwork:
                HRMCommon.ShowMessageBox(this, "Không có kết nối mạng, vui lòng kiểm tra lại.");
                break;


            case HRMConstant.LoginFail:
                // A null detail code shows a generic wrong-credentials message. A non-null code
                // that matches none of the three cases shows nothing.
                if (detailCode != null) {
                    switch (detailCode) {
                        case HRMConstant.AT_USERPASS_INCORRECT:
                            HRMCommon.ShowMessageBox(this, "Tên đăng nhập hoặc mật khẩu sai, vui lòng kiểm tra lại.");
                            break;
                        case HRMConstant.AT_URL_INCORRECT:
                            HRMCommon.ShowMessageBox(this, "Địa chỉ công ty sai, vui lòng kiểm tra lại.");
                            break;
                        case HRMConstant.AT_ERROR:
                            HRMCommon.ShowMessageBox(this, "Có lỗi xảy ra trong quá trình đăng nhập, vui lòng thử lại.");
                            break;
                        default:
                            break;
                    }
                } else {
                    HRMCommon.ShowMessageBox(this, "Thông tin đăng nhập sai, vui lòng kiểm tra lại.");
                }
                break;

            case HRMConstant.NotPermission:
                HRMCommon.ShowMessageBox(this, "Bạn không có quyền đăng nhập vào hệ thống này.");
                break;
            default:
                break;
        }
    }

    private View.OnClickListener onAbout_Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Intent about = new Intent(v.getContext(), AboutActivity.class);
                startActivity(about);
            } catch (Exception e) {
                // Builds a log label from the enclosing class and method of throwaway anonymous
                // objects, writes it with the exception through MISALogManager, and also logs a
                // warning to logcat.
                MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(),
                        e);
                Log.w("ERROR", "onClick_Login  - " + e.toString());
            }

        }
    };

    @Override
    public void onBackPressed()
    {
        // Back launches the home screen instead of finishing, so this activity stays in its task.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
