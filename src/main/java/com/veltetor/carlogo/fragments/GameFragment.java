/*
 * Runs one quiz level: it shows a picture with up to five answer buttons, records each answer in
 * the levels and assets tables through SharedContext's DAL, and ends with a pass or fail dialog.
 * The level id and name arrive as fragment arguments. onActivityCreated posts initGame, which
 * loads the stored counts and posts gameLoop. gameLoop shows the next question and sets
 * generatedQuestion, which onClick requires before it scores; onClick clears the flag and posts
 * gameLoop again after 500 ms, so the two alternate on the Handler. Banner and interstitial ads
 * load alongside.
 */
package com.veltetor.carlogo.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.veltetor.carlogo.DispatcherActivity;
import com.veltetor.carlogo.R;
import com.veltetor.carlogo.context.SharedContext;
import com.veltetor.carlogo.context.SoundPlayer;
import com.veltetor.carlogo.dbs.QuizContent;
import com.veltetor.carlogo.helpers.Question;
import com.veltetor.carlogo.helpers.pojos.AssetState;
import com.veltetor.carlogo.utils.LogUtils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameFragment extends Fragment implements View.OnClickListener {

    /**
     * Define keys values.
     */
    public static final String LEVEL_ID = "COM.QUIZAPPS.LIBRARYQUIZ.FRAGMENTS.LEVEL_ID";
    /**
     * Bundle keys read in onAttach; ListFragmentLevelSelect.handleClick writes both of them.
     */
    public static final String LEVEL_NAME = "COM.QUIZAPPS.LIBRARYQUIZ.FRAGMENTS.LEVEL_NAME";

    private DispatcherActivity activity;
    private Handler handler;
    private ImageView picture;
    private TextView levelTextView;
    private ArrayList<TextView> textAnswers;
    private ArrayList<ImageButton> buttonsAnswers;
    private int levelID;
    private String levelName;
    private int totalQuestions;
    /**
     * crntRight and crntWrong start from the stored level counts in initGame and are written back
     * after every answer, so progress survives leaving the level.
     */
    private int crntRight;
    private int crntWrong;
    /**
     * Null once the level has no more questions; onClick reads it only while generatedQuestion is
     * true.
     */
    Question crntQuestion;

    ContentValues updateValues;
    boolean soundMuted;
    private ImageView imgViewSoundState;
    AlertDialog alert;

    int width;
    int height;

    /**
     * True only between a question being shown and its first answer, so double taps and taps
     * during the 500 ms pause never score twice.
     */
    AtomicBoolean generatedQuestion;
    /**
     * Set in onDestroy so that a gameLoop still queued on the handler does not show the
     * end-of-level dialog.
     */
    boolean onDestroy;

    private Runnable gameLoopRunnable = new Runnable() {
        @Override
        public void run() {
            gameLoop();
        }
    };

    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            initGame();
        }
    };
    private AdView adView;
    private InterstitialAd interstitial;
    private boolean shownInterstitial;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but onAttach and onCreateView still run
        // again, which is why the view lists are rebuilt in onAttach before new views are added.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (DispatcherActivity) activity;


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            levelID = bundle.getInt(LEVEL_ID);
            levelName = bundle.getString(LEVEL_NAME);
        } else {
            // -1 marks a missing argument bundle; it is still passed on to the DAL calls.
            levelID = -1;
        }

        handler = new Handler();

        /**
         * Declarations.
         */
        buttonsAnswers = new ArrayList<ImageButton>();
        textAnswers = new ArrayList<TextView>();

        // Reused for every update; each use clears it first so keys from an earlier update are not
        // written again.
        updateValues = new ContentValues();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        generatedQuestion = new AtomicBoolean(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_game, container, false);

        //Set orientation of the screen.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        adView = (AdView) rootView.findViewById(R.id.adView);
        // Create interstitial
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading the banner and the interstitial.
        adView.loadAd(adRequest);
        interstitial.loadAd(adRequest);


        //Handle sound state from preference.
        imgViewSoundState = (ImageView) rootView.findViewById(R.id.imgViewSoundState);
        // The icon is the opposite of the current state: muted shows the unmute drawable, and
        // sound on shows the mute drawable.
        if (SharedContext.getInstance(activity).isSoundMuted()) {
            soundMuted = true;
            imgViewSoundState.setImageResource(R.drawable.unmute);
        } else {
            soundMuted = false;
            imgViewSoundState.setImageResource(R.drawable.mute);
        }


        /** UI bindings */
        picture = (ImageView) rootView.findViewById(R.id.picture);
        levelTextView = (TextView) rootView.findViewById(R.id.levelTextView);

        // Text views and buttons are added in the same order, so index i in both lists is the same
        // answer slot.
        textAnswers.add((TextView) rootView.findViewById(R.id.answer01ButtonText));
        textAnswers.add((TextView) rootView.findViewById(R.id.answer02ButtonText));
        textAnswers.add((TextView) rootView.findViewById(R.id.answer03ButtonText));
        textAnswers.add((TextView) rootView.findViewById(R.id.answer04ButtonText));
        textAnswers.add((TextView) rootView.findViewById(R.id.answer05ButtonText));

        buttonsAnswers.add((ImageButton) rootView.findViewById(R.id.answer01Button));
        buttonsAnswers.add((ImageButton) rootView.findViewById(R.id.answer02Button));
        buttonsAnswers.add((ImageButton) rootView.findViewById(R.id.answer03Button));
        buttonsAnswers.add((ImageButton) rootView.findViewById(R.id.answer04Button));
        buttonsAnswers.add((ImageButton) rootView.findViewById(R.id.answer05Button));

        //Set on click listener
        imgViewSoundState.setOnClickListener(this);

        // Each button's tag becomes its slot index, 0 to 4, which onClick compares with the
        // right-answer position.
        Integer iter = 0;
        for (ImageButton btn : buttonsAnswers) {
            // Assign idx to tag in order to use it later on.
            btn.setTag(iter);

            // Listener for on click events.
            btn.setOnClickListener(this);


            iter++;
        }


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted rather than called, so initGame runs after this lifecycle callback returns and
        // the views are already bound.
        handler.post(initRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume Ad.
        adView.resume();
    }

    @Override
    public void onPause() {
        // Pause Ad.
        adView.pause();

        super.onPause();

    }

    @Override
    public void onDestroy() {
        this.onDestroy = true;

        if (adView != null) {
            adView.destroy();
        }

        if (alert != null) {
            alert.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgViewSoundState) {
            if (soundMuted) {
                soundMuted = false;
                imgViewSoundState.setImageResource(R.drawable.mute);
            } else {
                soundMuted = true;
                imgViewSoundState.setImageResource(R.drawable.unmute);
            }

            SharedContext.getInstance(activity).setSoundMuted(soundMuted);
        } else if (v instanceof ImageButton && v.getTag() != null && generatedQuestion.get()) {
            // Scoring happens only for a tagged answer button while a question is live; any other
            // tap is ignored.
            Integer posClicked = (Integer) v.getTag();

            // getPosOfRighAnswer returns an int, so the tag is unboxed and == compares values.
            if (posClicked == crntQuestion.getPosOfRighAnswer()) {

                updateValues.clear();
                // The pre-incremented total is stored, not a delta, so the levels row always holds
                // the running count.
                updateValues.put(QuizContent.Levels.Columns.RIGHT.getName(), ++crntRight);
                SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

                updateValues.clear();
                updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.RIGHT.getId());
                SharedContext.getInstance(activity).getDAL().updateAsset(updateValues, crntQuestion.getAssetID());

                if (!soundMuted) {
                    SharedContext.getInstance(activity).playSound(SoundPlayer.SOUND_RIGHT);
                }

                // Only the tapped button is marked here; the wrong branch marks both the right
                // answer and the tapped one.
                buttonsAnswers.get(posClicked).setBackgroundResource(R.drawable.answer_right);
            } else {

                /** Wrong. */
                updateValues.clear();
                updateValues.put(QuizContent.Levels.Columns.WRONG.getName(), ++crntWrong);
                SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

                updateValues.clear();
                updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.WRONG.getId());
                SharedContext.getInstance(activity).getDAL().updateAsset(updateValues, crntQuestion.getAssetID());

                if (!soundMuted) {
                    SharedContext.getInstance(activity).playSound(SoundPlayer.SOUND_WRONG);
                }
                buttonsAnswers.get(crntQuestion.getPosOfRighAnswer()).setBackgroundResource(R.drawable.answer_right);
                buttonsAnswers.get(posClicked).setBackgroundResource(R.drawable.answer_wrong);
            }

            // Clearing the flag before the 500 ms delay keeps further taps from scoring while the
            // feedback colours are shown.
            generatedQuestion.set(false);
            handler.postDelayed(gameLoopRunnable, 500);


        }


    }


    private void setPic(InputStream is, ImageView destination) {
        if (is == null) {
            destination.setImageBitmap(null);
        } else {
            // Decode the image and scale it to the screen width, keeping the aspect ratio
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            int targetW = getActivity().getResources().getDisplayMetrics().widthPixels;
            // The height keeps the aspect ratio with integer math: a 400x300 image on a
            // 1080-pixel-wide screen gives 300*1080/400 = 810.
            int targetH = (bitmap.getHeight() * targetW) / (bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            destination.setImageBitmap(bitmap);
        }
    }

    /**
     * Called from the dialog's Ok button just before leaving the level; since the instance is
     * retained, shownInterstitial persists across rotations.
     */
    public void displayInterstitial() {
        // Show the interstitial once, if it is loaded.
        if (interstitial.isLoaded() && !shownInterstitial) {
            interstitial.show();
            shownInterstitial = true;
        }
    }

    public void initGame() {
        int[] levelInfo = SharedContext.getInstance(activity).getDAL().getLevelInfo(levelID);
        // The DAL result is read as right count, wrong count, then total question count.
        crntRight = levelInfo[0];
        crntWrong = levelInfo[1];
        totalQuestions = levelInfo[2];

        handler.post(gameLoopRunnable);
    }

    public int getMinRightToPass() {
        // Integer division rounds down: 10 questions give 750/100 = 7, 5 give 3, and 0 gives 0, so
        // any result passes.
        return totalQuestions * 75 / 100;
    }

    /**
     * Clears this level's stored counts and every asset state of the level, then restarts the loop
     * after the same 500 ms delay used after an answer.
     */
    public void resetLevel() {
        //Update levels table.
        updateValues.clear();
        updateValues.put(QuizContent.Levels.Columns.RIGHT.getName(), 0);
        updateValues.put(QuizContent.Levels.Columns.WRONG.getName(), 0);
        SharedContext.getInstance(activity).getDAL().updateLevel(updateValues, levelID);

        //Update assets table.
        updateValues.clear();
        updateValues.put(QuizContent.Assets.Columns.STATE.getName(), AssetState.NONE.getId());
        SharedContext.getInstance(activity).getDAL().updateAssetsForLevelID(updateValues, levelID);

        //Reset values.
        crntRight = 0;
        crntWrong = 0;

        //Restart game.
        handler.postDelayed(gameLoopRunnable, 500);

    }

    public void gameLoop() {
        try {
            // Cleared first, so no tap scores while the next question is loading.
            generatedQuestion.set(false);

            // Removes the right and wrong colours left from the previous answer.
            for (ImageButton button : buttonsAnswers) {
                button.setBackgroundResource(R.drawable.answer_bt_default);
            }

            crntQuestion = SharedContext.getInstance(activity).getDAL().getNextQuestion(levelID);

            InputStream ims;

            if (null != crntQuestion) {

                // Images are read from assets/<assetID>.jpg in the APK assets, so asset 12 reads
                // assets/12.jpg; an IOException falls to the outer catch and leaves the flag
                // false.
                ims = activity.getAssets().open("assets/" + crntQuestion.getAssetID() + ".jpg");
                setPic(ims, picture);
                ims.close();

                // Update Texts.
                levelTextView.setText(MessageFormat.format("{0} - Photos: {1}/{2}", levelName, crntRight + crntWrong, totalQuestions));

                // The question must have at most five answers, one per text view, filled in slot
                // order.
                for (int iter = 0; iter < crntQuestion.getAnswers().length; iter++) {
                    textAnswers.get(iter).setText(crntQuestion.getAnswers()[iter]);
                }


                // Set last, so scoring is enabled only after the picture and answers are on
                // screen.
                generatedQuestion.set(true);
            } else if (!onDestroy) {
                // Prompt a message to indicate level finished.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // A null question ends the level; for example, 15 right and 5 wrong out of 20
                // shows "<name> - Photos: 20/20", and the picture and answer texts are cleared.
                levelTextView.setText(MessageFormat.format("{0} - Photos: {1}/{2}", levelName, crntRight + crntWrong, totalQuestions));
                setPic(null, picture);
                for (TextView textView : textAnswers) {
                    textView.setText(null);
                }

                // Passing needs right answers to reach the threshold: with 20 questions, 15 right
                // passes and 14 fails.
                if (this.crntRight >= getMinRightToPass()) {
                    builder.setTitle("Congratulations!")
                            .setMessage(activity.getResources().getString(R.string.MSG_LEVEL_PASS) + crntRight)
                            .setCancelable(false)
                            .setPositiveButton("Start Again",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            resetLevel();
                                        }
                                    })
                            .setNegativeButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            displayInterstitial();
                                            activity.onBackPressed();
                                        }
                                    });

                } else {
                    // The failure message resource is used as a MessageFormat pattern filled with
                    // the threshold, and the right count is appended after it.
                    builder.setTitle("You failed the level!")
                            .setMessage(MessageFormat.format(activity.getResources().getString(R.string.MSG_LEVEL_FAILED), getMinRightToPass()) + crntRight)
                            .setCancelable(false)
                            .setPositiveButton("Start Again",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            resetLevel();
                                        }
                                    })
                            .setNegativeButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            displayInterstitial();
                                            activity.onBackPressed();
                                        }
                                    });
                }

                // Kept in a field so onDestroy can dismiss it.
                alert = builder.create();
                try {
                    if (!onDestroy) {
                        // The flag is checked again just before showing, and any exception from
                        // show is logged instead of propagating.
                        alert.show();
                    }
                } catch (Exception exception) {
                    LogUtils.e("Erorr showing alert", exception);
                }
            }
        } catch (Exception e) {
            // Any failure while loading a question is logged and leaves generatedQuestion false,
            // so answer taps stay ignored.
            LogUtils.e("GameLoop", e);
        }
    }


}
