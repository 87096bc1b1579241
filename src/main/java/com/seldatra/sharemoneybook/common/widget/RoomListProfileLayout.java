/*
 * A FrameLayout that inflates a profile header, with a Volley NetworkImageView and three text
 * fields, and fills them from one call to setUserProfile. That method sends each value through its
 * own setter, and each text setter ignores empty input, so earlier text stays. The image comes
 * from the URL when one is given; otherwise a default drawable is picked by the account type from
 * LoginUtils. When GlobalApplication.IS_PLAY_STORE_DISPLAYING_MODE is set, fixed demo values are
 * written last and replace whatever was set before.
 */
package com.seldatra.sharemoneybook.common.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.NetworkImageView;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

public class RoomListProfileLayout extends FrameLayout {
    private TextView textViewNickName;
    private TextView textViewEmail;
    private TextView textViewUserId;
    private NetworkImageView thumbnail;
    /**
     * Every constructor calls this, so the four view fields are set before any setter runs.
     * inflate attaches the layout to this view, so each findViewById on its result searches this
     * layout's tree.
     */
    private void initView(){
        final View profileLayout = inflate(getContext(), R.layout.layout_room_list_top_profile, this);
        thumbnail = profileLayout.findViewById(R.id.com_kakao_profile_image);
        textViewNickName = profileLayout.findViewById(R.id.nick_name_value);
        textViewEmail =profileLayout.findViewById(R.id.email_value);
        textViewUserId = profileLayout.findViewById(R.id.kakao_user_id_value);
    }

    public RoomListProfileLayout(Context context) {
        super(context);
        initView();
    }

    public RoomListProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoomListProfileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setUserProfile(final String userId, final String email, final String nickname, final String thumbnailURL){
        Utils.gonggaLog("setUserProfile: userId = " + userId);
        Utils.gonggaLog("setUserProfile: email = " + email);
        Utils.gonggaLog("setUserProfile: nickname = " + nickname);
        Utils.gonggaLog("setUserProfile: thumbnailURL = " + thumbnailURL);
        setUserId(userId);
        setEmail(email);
        // A null or empty URL falls to the account-type branch: Kakao and any unmatched type get
        // thumb_story, while Apple gets apple_logo_160 tinted with the label colour.
        if(thumbnailURL != null && !thumbnailURL.equals("")){
            setProfileURL(thumbnailURL);
        }else{
            String whichLogin = LoginUtils.getAccountType();
            if(whichLogin.equals(LoginUtils.account_type_kakao)){
                setDefaultProfileImage(R.drawable.thumb_story);
            }else if(whichLogin.equals(LoginUtils.account_type_apple)){
                Utils.gonggaLog("setUserProfile: set apple_logo_160");
                setDefaultProfileImage(R.drawable.apple_logo_160);
                // SRC_IN keeps the logo's shape and paints every opaque pixel in the label colour.
                thumbnail.setColorFilter(ContextCompat.getColor(GlobalApplication.getGlobalApplicationContext(), R.color.gonggaLabelBlack), PorterDuff.Mode.SRC_IN);
            }else{
                setDefaultProfileImage(R.drawable.thumb_story);
            }
        }

        // setNickname ignores empty text, so passing "" here leaves whatever nickname the view
        // already showed.
        if(nickname != null){
            setNickname(nickname);
        }else{
            setNickname("");
        }

        // Demo profile shown while in store display mode
        if(GlobalApplication.IS_PLAY_STORE_DISPLAYING_MODE){
            setUserId("12345567890");
            setEmail("demo@demo.example");
            setProfileURL("https://img.demo.example/profile.jpg");
            setNickname("데모유저");
        }
    }

    /**
     * Like setNickname and setUserId, this skips null or empty input and leaves the earlier text
     * showing.
     */
    public void setEmail(final String email) {
        if (!TextUtils.isEmpty(email)) {
            textViewEmail.setText(email);
        }
    }

    /**
     * Loads the URL through the application's shared ImageLoader. A null URL, or a missing
     * thumbnail view, only sets thumb_story as the default, and that step does nothing when
     * thumbnail itself is null.
     */
    public void setProfileURL(final String profileImageURL) {
        if (thumbnail != null && profileImageURL != null) {
            GlobalApplication application = GlobalApplication.getGlobalApplicationContext();
            if (application == null) {
                throw new UnsupportedOperationException("needs com.kakao.GlobalApplication in order to use ImageLoader");
            }
            thumbnail.setImageUrl(profileImageURL, ((GlobalApplication) application).getImageLoader());
        }else{
            setDefaultProfileImage(R.drawable.thumb_story);
        }
    }

    /**
     * NetworkImageView shows this resource while no image loaded from a URL is displayed.
     */
    public void setDefaultProfileImage(final int resourceId) {
        Utils.gonggaLog("setDefaultProfileImage");
        if (thumbnail != null) {
            Utils.gonggaLog("setDefaultProfileImage: thumbnail != null");
            thumbnail.setDefaultImageResId(resourceId);
        }
    }

    public void setNickname(final String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            textViewNickName.setText(nickname);
        }
    }

    public void setUserId(final String userId) {
        if (!TextUtils.isEmpty(userId)) {
            textViewUserId.setText(userId);
        }
    }

}
