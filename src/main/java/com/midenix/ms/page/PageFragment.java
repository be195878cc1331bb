/*
 * Builds the content view for one page of a paged main screen and picks the layout by the position
 * stored in the fragment's arguments: a video list, an audio list with a now-playing header,
 * images grouped by month, a tabbed news pager, or a settings page, with a splash layout for any
 * other position. The video, audio and image pages query Utils.getVideos on an io thread through
 * RxJava and fill their lists on the main thread. When a query returns nothing or fails, they fall
 * back to one bundled raw resource. Each of those pages re-runs its loader whenever LiveDataBus
 * posts on its own channel, and every query's Disposable joins one CompositeDisposable that
 * onDestroyView clears. The "audio_db" preferences hold the current audio item as JSON between
 * loads.
 */
package com.midenix.ms.page;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.by.zhangying.adhelper.ADHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.midenix.ms.R;
import com.midenix.ms.ad.util.AppUtils;
import com.midenix.ms.ad.util.Logger;
import com.midenix.ms.bus.LiveDataBus;
import com.midenix.ms.po.VideoInfo;
import com.midenix.ms.tools.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageFragment extends Fragment {

    /**
     * Bundle key that onCreate reads a serialized list of views from; newInstance writes only
     * POSITION.
     */
    private static final String COLORS = "colors";

    /**
     * Bundle key for the page index. newInstance stores it and onCreate reads it back into
     * mPosition, so the index survives the fragment being recreated from its arguments.
     */
    private static final String POSITION = "position";

    /**
     * Every newInstance call overwrites this shared field, so it holds the most recently created
     * PageFragment. The LiveDataBus observers follow each page's own view lifecycle and
     * VideoAdapter gets the page that builds it, never this field.
     */
    private static PageFragment fragment = null;

    /**
     * The media queries still running for this page's view; onDestroyView disposes them so no
     * result reaches a page that has left.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private List<View> views;

    /**
     * Page index that initCreateView switches on: 0 video, 1 audio, 2 images, 13 news, 3 or 4
     * settings, and any other value the splash layout. It stays 0 when the fragment has no
     * arguments, so such a fragment shows the video page.
     */
    private int mPosition;

    /**
     * Private "audio_db" preferences opened in onCreate. The audio loader reads and writes the
     * "audio_current" key here, so onCreate has to run before any audio load; fragment lifecycle
     * order guarantees this because the views are created later.
     */
    private SharedPreferences shared;

    /**
     * Log tag used when the video loader reports how many items it got or why it failed.
     */
    private String TAG = "zyVideo";

    /**
     * Replaced with a new adapter each time the video loader delivers, from real results or from
     * the single fallback item.
     */
    private VideoAdapter videoAdapter = null;

    /**
     * True from the moment the audio list starts dragging or settling until it returns to idle.
     * Both audio scroll listeners share it, and it makes the idle state resume Glide only after a
     * pause has happened.
     */
    boolean sIsScrolling;
    /**
     * The three scroll-state constants carry the same values as RecyclerView's SCROLL_STATE_IDLE,
     * DRAGGING and SETTLING, so the audio scroll listener can compare newState against them
     * directly.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * Indicates that the RecyclerView is currently being dragged by outside input such as user touch
     * input.
     */
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * Indicates that the RecyclerView is currently animating to a final position while not under
     * outside control.
     */
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * Creates a page whose only argument is its position and also stores it in the shared static
     * field. Callers should go through this method rather than the constructor, because without
     * arguments the page falls back to position 0.
     */
    public static PageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt( POSITION, position );
        fragment = new PageFragment();
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Runs once the fragment is attached, so getContext() is available for opening the
     * preferences. When there are no arguments, views stays null and mPosition stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        if (getArguments() != null) {
            views = (List<View>) getArguments().getSerializable(COLORS);
            mPosition = getArguments().getInt( POSITION );
        }
        // MODE_PRIVATE is reached through the context instance here; it is the static Context
        // constant, so the file stays readable only by this app.
        shared = getContext().getSharedPreferences( "audio_db", getContext().MODE_PRIVATE );
    }


    /**
     * Creates one vertical LinearLayoutManager per view creation and passes it down. The video or
     * audio list and every later LiveDataBus reload of that view reuse this same manager, which is
     * only ever attached to that one list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayoutManager videoManage = new LinearLayoutManager( getContext() );
        videoManage.setOrientation( LinearLayoutManager.VERTICAL );
        return initCreateView( inflater, container, savedInstanceState, videoManage );
    }

    /**
     * Returns the view for this page. The first three branches also register a LiveDataBus
     * observer bound to getViewLifecycleOwner(), so the reload stops when the view is destroyed,
     * and a recreated view gets its own observer instead of stacking a second one on the old view.
     */
    private View initCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, LinearLayoutManager videoManage) {
        long stime = System.currentTimeMillis();
        if (mPosition == 0) {
            View video_view = inflater.inflate( R.layout.activity_main_video, container, false );
            initVideoView( videoManage, video_view );
            // Any value posted on "video_modify" only gets logged. The post itself triggers a full
            // reload of the same inflated view and list.
            LiveDataBus.get().with( "video_modify", Integer.class ).observe( getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer s) {
                    Logger.outPut( null, "LiveDataBus video_modify onChanged1: " + s );
                    initVideoView( videoManage, video_view );
                }
            } );
            return video_view;
        }
        if (mPosition == 1) {
            View audio_view = inflater.inflate( R.layout.activity_main_audio, container, false );
            // The audio list is looked up once here and passed to every reload, so reloads swap
            // its adapter and listeners rather than inflating a new list.
            RecyclerView audio_list = audio_view.findViewById( R.id.audio_list );
            initAudioView( videoManage, audio_view, audio_list );

            // Same reload pattern as the video page, on the "audio_modify" channel.
            LiveDataBus.get().with( "audio_modify", Integer.class ).observe( getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer s) {
                    Logger.outPut( null, "LiveDataBus audio_modify onChanged1: " + s );
                    initAudioView( videoManage, audio_view, audio_list );
                }
            } );

            return audio_view;
        }
        if (mPosition == 2) {
            View image_view = inflater.inflate( R.layout.activity_main_image, container, false );
            // The image page uses an ExpandableListView so that each month can be a collapsible
            // group; initImageView fills it.
            ExpandableListView listView = image_view.findViewById( R.id.main_image_list );
            initImageView( listView );

            // Posts on "image_modify" rebuild the month groups from a fresh query.
            LiveDataBus.get().with( "image_modify", Integer.class ).observe( getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer s) {
                    Logger.outPut( null, "LiveDataBus image_modify onChanged1: " + s );
                    initImageView( listView );
                }
            } );
            return image_view;
        }
        // Position 13 builds the news page: a ViewPager2 fed by NewsViewPagerFragmentStateAdapter
        // plus a TabLayout whose tabs are added by hand. The tabs are not linked to the pager
        // through a mediator, so the two callbacks below keep the selected tab, its colour and the
        // current page in step.
        if (mPosition == 13) {
            View news_view = inflater.inflate( R.layout.fragment_three_content, container, false );
            TabLayout mTabLayout = news_view.findViewById( R.id.tab_tl_indicator );
            ViewPager2 mViewPager2 = news_view.findViewById( R.id.viewPager );
            // The adapter is built on the activity's fragment manager, and the pager gets it
            // before any tab exists.
            NewsViewPagerFragmentStateAdapter adapterViewPager = new NewsViewPagerFragmentStateAdapter( getActivity().getSupportFragmentManager() );
            mViewPager2.setAdapter( adapterViewPager );
            //进行预加载
            mViewPager2.setOffscreenPageLimit( 3 );
            // Tab i stands for pager page i: both callbacks below use tab.getPosition() and the
            // page position interchangeably. Reordering or adding titles therefore has to match
            // the adapter's page order.
            String[] mTitles = new String[]{"头条", "财经", "科技", "社会", "时尚", "体育", "娱乐"};

            for (int i = 0; i < mTitles.length; i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                // Each tab gets a custom view with a TextView whose id is text1. Both listeners
                // find that view to recolour it, so every tab must use this layout.
                View view = LayoutInflater.from( getContext() ).inflate( R.layout.tab_text_item, null );
                TextView title = view.findViewById( R.id.text1 );
                // Only tab 0 starts highlighted, which matches setCurrentItem(0) below. The
                // highlight colour is rgb(108, 153, 255) and every other tab is black.
                if (i == 0)
                    title.setTextColor( Color.rgb( 108, 153, 255 ) );
                else title.setTextColor( Color.BLACK );

                title.setText( mTitles[i] );
                tab.setCustomView( view );
                mTabLayout.addTab( tab );
            }
            mViewPager2.setCurrentItem( 0 );
            //页面切换时同步标题颜色和位置
            mViewPager2.registerOnPageChangeCallback( new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected( position );
                    Logger.outPut( null, "onPageSelected: " + position );
                    // Recolours every tab on each page change rather than only the old and new
                    // ones, so no tab is left highlighted whatever sequence of swipes and taps
                    // came before.
                    for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt( i );
                        TextView title = tab.getCustomView().findViewById( R.id.text1 );
                        if (i == position) {
                            title.setTextColor( Color.rgb( 108, 153, 255 ) );
                        } else {
                            title.setTextColor( Color.BLACK );
                        }
                    }
                    // Selecting the page's tab keeps the tab in step after a swipe, so tapping the
                    // previous tab switches back. Its onTabSelected leaves the pager, which is
                    // already on that page.
                    mTabLayout.selectTab( mTabLayout.getTabAt( position ) );
                }
            } );

            // A tap selects a tab: onTabSelected highlights it and moves the pager, and
            // onTabUnselected turns the previous tab black. Reselecting the current tab does
            // nothing.
            mTabLayout.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView title = tab.getCustomView().findViewById( R.id.text1 );
                    title.setTextColor( Color.rgb( 108, 153, 255 ) );
                    //切换viewpager，不带滑动动画；页面滑动选中的标签已在该页，不再切换
                    if (mViewPager2.getCurrentItem() != tab.getPosition())
                        mViewPager2.setCurrentItem( tab.getPosition(), false );
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView title = tab.getCustomView().findViewById( R.id.text1 );
                    title.setTextColor( Color.BLACK );

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

            } );
            return news_view;
        } else if (mPosition == 4 || mPosition == 3) {
            View setting_view = inflater.inflate( R.layout.activity_main_setting, container, false );
            FrameLayout main_setting_information_ad = setting_view.findViewById( R.id.frame_ad );
            // The ad container is optional in the layout; when it is present, ADHelper shows an
            // info ad in it with type 0.
            if (main_setting_information_ad != null) {
                ADHelper.getInstance().showInfoAD( getActivity(), main_setting_information_ad, 0 );
            }
            TextView main_view = setting_view.findViewById( R.id.setting_vs_name );

            // Falls back to the fixed text "1.1" when AppUtils cannot supply a version name, so
            // the label is never blank.
            String value = AppUtils.getVersionName( getContext() );
            if (value == null || value.isEmpty())
                value = "1.1";
            main_view.setText( value );

            // Opens the favourites dialog. getAllLikeInfo is queried by type: 0 for videos, 1 for
            // audio and 2 for images, matching the three tab labels. The dialog opens on the video
            // list, and each label click re-queries its own type.
            setting_view.findViewById( R.id.setting_like ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //创建对话框
                    View view_like = LayoutInflater.from( getContext() ).inflate( R.layout.activity_main_setting_like, null, false );
                    List<VideoInfo> mInfos = Utils.newInstance( getActivity() ).getAllLikeInfo( 0 );
                    // The MyDialog style is applied, and view_like is given both to the builder
                    // and to setContentView on the created dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder( getContext(), R.style.MyDialog );
                    builder.setView( view_like );
                    AlertDialog dialog = builder.create();

                    dialog.setContentView( view_like );

                    RecyclerView like_list = view_like.findViewById( R.id.setting_like_re );

                    ExpandableListView setting_like_image_ev = view_like.findViewById( R.id.setting_like_image_ev );

                    TextView like_video = view_like.findViewById( R.id.setting_like_video );
                    TextView like_audio = view_like.findViewById( R.id.setting_like_audio );
                    TextView like_image = view_like.findViewById( R.id.setting_like_image );
                    ImageView setting_like_empty = view_like.findViewById( R.id.setting_like_empty );

                    // With no liked videos, the list is hidden and the empty image is shown.
                    // mInfos is swapped for an empty list so that the adapter below never gets
                    // null.
                    if (mInfos == null || mInfos.size() <= 0) {
                        like_list.setVisibility( View.GONE );
                        mInfos = new ArrayList<>();
                        setting_like_empty.setVisibility( View.VISIBLE );
                    } else {
                        LinearLayoutManager manager = new LinearLayoutManager( getContext() );
                        manager.setOrientation( manager.VERTICAL );
                        like_list.setLayoutManager( manager );
                        like_list.setItemViewCacheSize( 10 );
                        like_list.setVisibility( View.VISIBLE );
                        setting_like_empty.setVisibility( View.GONE );
                    }

                    // The favourites list uses VideoAdapter with mode 1, while the video page uses
                    // mode 0. This fragment is passed in as the adapter's owner.
                    VideoAdapter val = new VideoAdapter( mInfos, getContext(), getActivity(), 1, PageFragment.this );
                    like_list.setAdapter( val );
                    like_video.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing videos hides the image list, sets the label colours (the
                            // active label blue, the others grey rgb(102, 102, 102)), and rebuilds
                            // the recycler list from a fresh query.
                            setting_like_image_ev.setVisibility( View.GONE );
                            ((TextView) v).setTextColor( Color.rgb( 108, 153, 255 ) );
                            like_audio.setTextColor( Color.rgb( 102, 102, 102 ) );
                            like_image.setTextColor( Color.rgb( 102, 102, 102 ) );
                            List<VideoInfo> mInfos1 = Utils.newInstance( getActivity() ).getAllLikeInfo( 0 );
                            if (mInfos1 == null || mInfos1.size() <= 0) {
                                like_list.setVisibility( View.GONE );
                                mInfos1 = new ArrayList<>();
                                setting_like_empty.setVisibility( View.VISIBLE );
                            } else {
                                LinearLayoutManager manager = new LinearLayoutManager( getContext() );
                                manager.setOrientation( manager.VERTICAL );
                                like_list.setLayoutManager( manager );
                                like_list.setItemViewCacheSize( 10 );
                                like_list.setVisibility( View.VISIBLE );
                                setting_like_empty.setVisibility( View.GONE );
                            }
                            VideoAdapter val = new VideoAdapter( mInfos1, getContext(), getActivity(), 1, PageFragment.this );
                            like_list.setAdapter( val );
                        }
                    } );
                    like_audio.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setting_like_image_ev.setVisibility( View.GONE );
                            ((TextView) v).setTextColor( Color.rgb( 108, 153, 255 ) );
                            like_video.setTextColor( Color.rgb( 102, 102, 102 ) );
                            like_image.setTextColor( Color.rgb( 102, 102, 102 ) );
                            // A fresh copy of the audio page layout is inflated for AudioAdapter's
                            // view argument. It is not added to any window here, so the audio
                            // page's own header views are left alone.
                            View audio_view = inflater.inflate( R.layout.activity_main_audio, container, false );
                            List<VideoInfo> mInfos1 = Utils.newInstance( getActivity() ).getAllLikeInfo( 1 );
                            if (mInfos1 == null || mInfos1.size() <= 0) {
                                like_list.setVisibility( View.GONE );
                                mInfos1 = new ArrayList<>();
                                setting_like_empty.setVisibility( View.VISIBLE );
                            } else {
                                LinearLayoutManager manager = new LinearLayoutManager( getContext() );
                                manager.setOrientation( manager.VERTICAL );
                                like_list.setLayoutManager( manager );
                                like_list.setItemViewCacheSize( 10 );
                                like_list.setVisibility( View.VISIBLE );
                                setting_like_empty.setVisibility( View.GONE );
                            }

                            AudioAdapter adapter;
                            // AudioAdapter mode 1 for favourites, against mode 0 on the audio
                            // page.
                            adapter = new AudioAdapter( mInfos1, getActivity(), audio_view, 1 );
                            like_list.setAdapter( adapter );
                        }
                    } );
                    like_image.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((TextView) v).setTextColor( Color.rgb( 108, 153, 255 ) );
                            like_video.setTextColor( Color.rgb( 102, 102, 102 ) );
                            like_audio.setTextColor( Color.rgb( 102, 102, 102 ) );
                            // Images are shown in the expandable list instead, so the recycler
                            // list is hidden first on both the empty and the filled paths.
                            like_list.setVisibility( View.GONE );
                            List<List<VideoInfo>> resultList = new ArrayList<>();
                            List<VideoInfo> mInfos1 = Utils.newInstance( getActivity() ).getAllLikeInfo( 2 );
                            if (mInfos1 == null || mInfos1.isEmpty()) {
                                setting_like_image_ev.setVisibility( View.GONE );
                                setting_like_empty.setVisibility( View.VISIBLE );
                            } else {
                                // Groups liked images by month. dateAdded is in seconds, so it is
                                // multiplied by 1000L into milliseconds for SimpleDateFormat,
                                // which formats in the device's default time zone. Items from the
                                // same calendar month share one key.
                                Map<String, List<VideoInfo>> map = new HashMap<String, List<VideoInfo>>();
                                for (VideoInfo b : mInfos1) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy年MM月" );
                                    String date = simpleDateFormat.format( b.getDateAdded() * 1000L );
                                    b.setCtime( date );
                                    // The group from map.get is the list already stored under that
                                    // key, so adding to it is enough; the put only stores the same
                                    // reference again.
                                    if (map.containsKey( b.getCtime() )) {
                                        List<VideoInfo> group = map.get( b.getCtime() );
                                        group.add( b );
                                        map.put( b.getCtime(), group );
                                    } else {
                                        List<VideoInfo> group = new ArrayList<>();
                                        group.add( b );
                                        map.put( b.getCtime(), group );
                                    }
                                }
                                for (Map.Entry<String, List<VideoInfo>> entry : map.entrySet()) {
                                    resultList.add( entry.getValue() );
                                }

                                // Orders the month groups newest first by comparing each group's
                                // first item. Inside a group, items keep the order the query
                                // returned them in.
                                Collections.sort( resultList, new Comparator<List<VideoInfo>>() {
                                    @Override
                                    public int compare(List<VideoInfo> o1, List<VideoInfo> o2) {
                                        return (int) (o2.get( 0 ).getDateAdded() - o1.get( 0 ).getDateAdded());
                                    }
                                } );
                                // Headers are taken from each sorted group's first item. Index i
                                // of the headers and index i of the groups therefore name the same
                                // month, which ImageAdapter depends on.
                                List<String> resultList1 = new ArrayList<>();

                                for (List<VideoInfo> item : resultList) {
                                    resultList1.add( item.get( 0 ).getCtime() );
                                }

                                ImageAdapter expandAdapter = new ImageAdapter( resultList1, resultList, getActivity(), 1 );
                                setting_like_image_ev.setAdapter( expandAdapter );
                                // Opens the newest month; the guard is needed because
                                // expandGroup(0) on an empty adapter has no group to open.
                                if (resultList.size() > 0)
                                    setting_like_image_ev.expandGroup( 0 );
                                setting_like_image_ev.setVisibility( View.VISIBLE );
                                setting_like_empty.setVisibility( View.GONE );
                            }
                        }
                    } );

                    // The dialog is shown through Utils.showDialog instead of show().
                    Utils.newInstance( getActivity() ).showDialog( dialog );
                }
            } );
            setting_view.findViewById( R.id.setting_yszc ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text index 0 from Utils.getPolice fills a plain dialog titled for the
                    // privacy policy; the user agreement handler below uses index 1.
                    String code = Utils.newInstance( getActivity() ).getPolice( 0 );

                    View police = LayoutInflater.from( getContext() ).inflate( R.layout.police, null );
                    TextView title0 = police.findViewById( R.id.tv_title );
                    title0.setText( "隐私政策" );
                    TextView content = police.findViewById( R.id.tv_content );
                    content.setText( code );
                    // The size can only be set after show(), because the window's attributes are
                    // applied once it exists. The window is fixed at 800 by 1200 pixels, and its
                    // background is made transparent so that only the police layout's own drawing
                    // shows.
                    Dialog dialog = new android.app.AlertDialog.Builder( getContext() ).setView( police ).show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = 800;
                    lp.height = 1200;
                    dialog.getWindow().setAttributes( lp );
                    dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
                }
            } );
            setting_view.findViewById( R.id.setting_yhxy ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = Utils.newInstance( getActivity() ).getPolice( 1 );

                    View police = LayoutInflater.from( getContext() ).inflate( R.layout.police, null );
                    TextView title0 = police.findViewById( R.id.tv_title );
                    title0.setText( "用户协议" );
                    TextView content = police.findViewById( R.id.tv_content );
                    content.setText( code );
                    Dialog dialog = new android.app.AlertDialog.Builder( getContext() ).setView( police ).show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = 800;
                    lp.height = 1200;
                    dialog.getWindow().setAttributes( lp );
                    dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );
                }
            } );
            // The feedback dialog is built and shown first, and the submit listener is attached to
            // its button after that.
            setting_view.findViewById( R.id.setting_ask ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view_like = LayoutInflater.from( getContext() ).inflate( R.layout.activity_main_setting_reback, null, false );
                    AlertDialog.Builder builder = new AlertDialog.Builder( getContext(), R.style.MyDialog );
                    builder.setView( view_like );
                    AlertDialog dialog = builder.create();
                    dialog.setContentView( view_like );
                    Utils.newInstance( getActivity() ).showDialog( dialog );
                    Button setting_ask_submit = view_like.findViewById( R.id.setting_ask_submit );
                    EditText editText = view_like.findViewById( R.id.main_setting_ask_con );
                    setting_ask_submit.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text is logged and tested only for emptiness; either way a toast
                            // is shown and the dialog stays open.
                            String content = editText.getText().toString();
                            Logger.outPut( null, "onClick:content " + content );
                            // An empty field gets the error toast. Any text, even a single space,
                            // counts as feedback.
                            if (content == null || content.length() < 1) {
                                Toast.makeText( getContext(), "反馈意见为空，请填写后重试！", Toast.LENGTH_SHORT ).show();
                            } else {
                                Toast.makeText( getContext(), "您的意见已提交", Toast.LENGTH_SHORT ).show();
                            }
                        }
                    } );
                }
            } );

            return setting_view;
        }
        // Fallback for every position not handled above.
        return inflater.inflate( R.layout.activity_splash, container, false );
    }

    /**
     * 加载视频列表，无数据或出错时显示测试视频
     */
    private void initVideoView(LinearLayoutManager videoManage, View video_view) {
        //初始化
        RecyclerView video_list = video_view.findViewById( R.id.video_list );
        // A placeholder item in the layout stays visible until the first successful delivery hides
        // it.
        RelativeLayout temp_item = video_view.findViewById( R.id.video_temp_item );
        // Passes type 0 into getVideos on an io thread and delivers the list on the main thread,
        // where the views are touched. The audio loader uses type 2 and the image loader type 1 in
        // the same way.
        Observable.just( 0 ).map( new Function<Integer, List<VideoInfo>>() {
            @Override
            public List<VideoInfo> apply(Integer type) throws Exception {
                return Utils.newInstance( getActivity() ).getVideos( type );
            }
        } ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new io.reactivex.Observer<List<VideoInfo>>() {
            // Kept so that onComplete can dispose it. The same Disposable also joins the
            // fragment's composite, so onDestroyView can cancel a query that is still running.
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                disposables.add( d );
            }

            @Override
            public void onNext(List<VideoInfo> videoInfos) {
                temp_item.setVisibility( View.GONE );

                //无数据时使用资源中的测试数据
                String resource = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.screen_record;
                List<VideoInfo> mInfos;
                if (videoInfos == null || videoInfos.size() <= 0) {
                    VideoInfo res = Utils.newInstance( getActivity() ).getPlayTime( resource );
                    res.setSize( 2 * 1024 * 1024 );
                    res.setResolution( "1080x1920" );
                    res.setTitle( "录屏测试" );
                    res.setDateAdded( System.currentTimeMillis() / 1000 );
                    mInfos = new ArrayList<>();
                    mInfos.add( res );
                } else {
                    mInfos = videoInfos;
                }

                Log.e( TAG, "onNext: " + mInfos.size() );

                // Each delivery builds a new adapter and sets the same layout manager again, so a
                // reload fully replaces the previous list contents.
                videoAdapter = new VideoAdapter( mInfos, getContext(), getActivity(), 0, PageFragment.this );
                video_list.setLayoutManager( videoManage );
                video_list.setAdapter( videoAdapter );
                videoAdapter.notifyDataSetChanged();
                // setHasFixedSize(true) tells RecyclerView that adapter changes will not change
                // the list's own size. Turning off nested scrolling keeps the list from passing
                // scroll distances to a scrolling parent.
                video_list.setItemViewCacheSize( 5 );
                video_list.setHasFixedSize( true );
                video_list.setNestedScrollingEnabled( false );
            }

            // If getVideos throws, the error arrives here on the main thread, and the page shows
            // the same single fallback item as in the empty case.
            @Override
            public void onError(Throwable e) {

                //出错时使用资源中的测试数据
                String resource = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.screen_record;
                List<VideoInfo> mInfos;
                VideoInfo res = Utils.newInstance( getActivity() ).getPlayTime( resource );
                res.setSize( 2 * 1024 * 1024 );
                res.setResolution( "1080x1920" );
                res.setTitle( "录屏测试" );
                res.setDateAdded( System.currentTimeMillis() / 1000 );
                mInfos = new ArrayList<>();
                mInfos.add( res );

                Log.e( TAG, "onError: " + e.getLocalizedMessage() );
                videoAdapter = new VideoAdapter( mInfos, getContext(), getActivity(), 0, PageFragment.this );
                video_list.setLayoutManager( videoManage );
                video_list.setAdapter( videoAdapter );
                videoAdapter.notifyDataSetChanged();
                video_list.setItemViewCacheSize( 5 );
                video_list.setHasFixedSize( true );
                video_list.setNestedScrollingEnabled( false );
            }

            @Override
            public void onComplete() {

                // For Observable.just this runs right after onNext. The disposed entry remains in
                // the composite until onDestroyView clears it.
                disposable.dispose();
            }
        } );

    }


    /**
     * Loads the audio items with type 2. It fills the now-playing header with the remembered or
     * first item and the list below it, then installs the scroll listener that pauses Glide image
     * loading while the list moves.
     */
    private void initAudioView(LinearLayoutManager videoManage, View audio_view, RecyclerView audio_list) {
        TextView audio_count = audio_view.findViewById( R.id.audio_count );
        ImageView audio_play_bg = audio_view.findViewById( R.id.audio_play_bg );
        TextView audio_sname = audio_view.findViewById( R.id.audio_sname );
        TextView audio_aname = audio_view.findViewById( R.id.audio_aname );
        TextView audio_ntime = audio_view.findViewById( R.id.audio_ntime );
        TextView audio_alltime = audio_view.findViewById( R.id.audio_alltime );
        Observable.just( 2 ).map( new Function<Integer, List<VideoInfo>>() {
            @Override
            public List<VideoInfo> apply(Integer type) throws Exception {
                return Utils.newInstance( getActivity() ).getVideos( type );
            }
        } ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new io.reactivex.Observer<List<VideoInfo>>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                disposables.add( d );
            }

            @Override
            public void onNext(List<VideoInfo> videoInfos) {
                //无数据时使用资源中的测试数据

                if (videoInfos == null || videoInfos.isEmpty()) {
                    // The fallback audio item is built from the raw resource the same way as the
                    // video fallback, with a size of 1024 * 1024 = 1,048,576 bytes.
                    String resource = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.abc;
                    videoInfos = new ArrayList<>();
                    VideoInfo res = Utils.newInstance( getActivity() ).getPlayTime( resource );
                    res.setSize( 1024 * 1024 );
                    res.setResolution( "1080x1920" );
                    res.setTitle( "ABC.mp3" );
                    res.setDateAdded( System.currentTimeMillis() / 1000 );
                    videoInfos = new ArrayList<>();
                    videoInfos.add( res );
                }

                // Shows the item count after the fallback is applied, so the number here is at
                // least 1.
                audio_count.setText( "随机播放 " + videoInfos.size() );

                AudioAdapter audioAdapter;
                if (videoInfos == null || videoInfos.size() <= 0) {
                    audioAdapter = new AudioAdapter( new ArrayList<>(), getActivity(), audio_view, 0 );
                } else {
                    VideoInfo audioInfo = videoInfos.get( 0 );
                    // When "audio_current" exists, the header shows that stored item, even if it
                    // is not in the list just loaded. Otherwise the first item is stored with
                    // position 0. The getString default is used only if the key disappears between
                    // contains and getString.
                    if (shared.contains( "audio_current" )) {
                        String audio_current = shared.getString( "audio_current", new Gson().toJson( audioInfo ) );
                        audioInfo = new Gson().fromJson( audio_current, VideoInfo.class );
                    } else {
                        audioInfo.setPosition( 0 );
                        SharedPreferences.Editor edit = shared.edit();
                        edit.putString( "audio_current", new Gson().toJson( audioInfo ) );
                        // commit writes synchronously on the main thread, so the stored item is in
                        // place before the adapter below is created.
                        edit.commit();
                    }
                    audio_sname.setText( audioInfo.getDisplayName() );
                    audio_aname.setText( audioInfo.getArtist() );
                    long duration = audioInfo.getDuration();
                    if (duration > 0) {
                        // The duration is in milliseconds, shown as "mm:ss" or from an hour up as
                        // "h:mm:ss": 185,000 ms shows "03:05" and 3,725,000 ms "1:02:05".
                        audio_alltime.setText( Utils.lastTime( duration ) );
                    } else {
                        audio_alltime.setText( "00:00" );
                    }
                    audio_ntime.setText( "00:00" );

                    boolean embeddedPicture = false;
                    // Artwork for the header is read from the item's data path with
                    // embeddedPicture false, then passed through Utils.circleBitmap with 190
                    // before it is shown.
                    Bitmap thumb1 = Utils.newInstance( getActivity() ).setArtwork( getContext(), audioInfo.getData(), embeddedPicture );
                    Bitmap finalWeb = Utils.circleBitmap( thumb1, 190 );
                    audio_play_bg.setImageBitmap( finalWeb );
                    // AudioAdapter gets the whole audio page view, not just the list, with mode 0.
                    audioAdapter = new AudioAdapter( videoInfos, getActivity(), audio_view, 0 );
                }

                // The layout manager from onCreateView is set again on each reload. It stays
                // attached to this one list only.
                audio_list.setLayoutManager( videoManage );
                audio_list.setAdapter( audioAdapter );

                audioAdapter.notifyDataSetChanged();
                audio_list.setItemViewCacheSize( 5 );
                audio_list.setHasFixedSize( true );
                audio_list.setItemViewCacheSize( 5 );
                audio_list.setNestedScrollingEnabled( false );
                // Every audio_modify reload comes through here, so the list's one scroll
                // listener is replaced, not added to.
                audio_list.clearOnScrollListeners();
                audio_list.addOnScrollListener( new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged( recyclerView, newState );
                        // Glide requests for the activity are paused while the list is dragged or
                        // settles. They are resumed only when the list comes back to idle after
                        // such a pause, so a repeated idle state does not resume them twice.
                        if (newState == SCROLL_STATE_DRAGGING || newState == SCROLL_STATE_SETTLING) {
                            sIsScrolling = true;
                            Glide.with( getActivity() ).pauseRequests();
                        } else if (newState == SCROLL_STATE_IDLE) {
                            if (sIsScrolling) {
                                Glide.with( getActivity() ).resumeRequests();
                            }
                            sIsScrolling = false;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled( recyclerView, dx, dy );
                    }
                } );
            }

            // Mirrors onNext with only the fallback item, so after a failed query the header, list
            // and scroll listener are set up just as they are after an empty result.
            @Override
            public void onError(Throwable e) {

                String resource = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.abc;
                List<VideoInfo> videoInfos = new ArrayList<>();
                VideoInfo res = Utils.newInstance( getActivity() ).getPlayTime( resource );
                res.setSize( 1024 * 1024 );
                res.setResolution( "1080x1920" );
                res.setTitle( "ABC.mp3" );
                res.setDateAdded( System.currentTimeMillis() / 1000 );
                videoInfos = new ArrayList<>();
                videoInfos.add( res );

                audio_count.setText( "随机播放 " + videoInfos.size() );

                AudioAdapter audioAdapter;
                if (videoInfos.size() <= 0) {
                    audioAdapter = new AudioAdapter( new ArrayList<>(), getActivity(), audio_view, 0 );
                } else {
                    VideoInfo audioInfo = videoInfos.get( 0 );
                    // Same restore-or-save step as in onNext: the stored item wins over the
                    // fallback item for the header.
                    if (shared.contains( "audio_current" )) {
                        String audio_current = shared.getString( "audio_current", new Gson().toJson( audioInfo ) );
                        audioInfo = new Gson().fromJson( audio_current, VideoInfo.class );
                    } else {
                        audioInfo.setPosition( 0 );
                        SharedPreferences.Editor edit = shared.edit();
                        edit.putString( "audio_current", new Gson().toJson( audioInfo ) );
                        edit.commit();
                    }
                    audio_sname.setText( audioInfo.getDisplayName() );
                    audio_aname.setText( audioInfo.getArtist() );
                    long duration = audioInfo.getDuration();
                    if (duration > 0) {
                        audio_alltime.setText( Utils.lastTime( duration ) );
                    } else {
                        audio_alltime.setText( "00:00" );
                    }
                    audio_ntime.setText( "00:00" );

                    boolean embeddedPicture = false;
                    Bitmap thumb1 = Utils.newInstance( getActivity() ).setArtwork( getContext(), audioInfo.getData(), embeddedPicture );
                    Bitmap finalWeb = Utils.circleBitmap( thumb1, 190 );
                    audio_play_bg.setImageBitmap( finalWeb );
                    audioAdapter = new AudioAdapter( videoInfos, getActivity(), audio_view, 0 );
                }

                audio_list.setLayoutManager( videoManage );
                audio_list.setAdapter( audioAdapter );

                audioAdapter.notifyDataSetChanged();
                audio_list.setItemViewCacheSize( 5 );
                audio_list.setHasFixedSize( true );
                audio_list.setItemViewCacheSize( 5 );
                audio_list.setNestedScrollingEnabled( false );
                // Clearing before adding keeps exactly one scroll listener on the list after any
                // number of failed reloads.
                audio_list.clearOnScrollListeners();
                audio_list.addOnScrollListener( new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged( recyclerView, newState );
                        if (newState == SCROLL_STATE_DRAGGING || newState == SCROLL_STATE_SETTLING) {
                            sIsScrolling = true;
                            Glide.with( getActivity() ).pauseRequests();
                        } else if (newState == SCROLL_STATE_IDLE) {
                            if (sIsScrolling) {
                                Glide.with( getActivity() ).resumeRequests();
                            }
                            sIsScrolling = false;
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled( recyclerView, dx, dy );
                    }
                } );
            }

            @Override
            public void onComplete() {

                disposable.dispose();
            }
        } );


    }

    /**
     * Loads images with type 1 and shows them grouped by month in the expandable list. resultList
     * is created once per call and captured by the observer, and both onNext and onError fill it.
     * The expand listener then reads it to collapse the other groups.
     */
    private void initImageView(ExpandableListView listView) {
        List<List<VideoInfo>> resultList = new ArrayList<>();
        // Each call builds a fresh resultList, so a reload never adds groups to the previous
        // load's list.
        Observable.just( 1 ).map( new Function<Integer, List<VideoInfo>>() {
            @Override
            public List<VideoInfo> apply(Integer type) throws Exception {
                return Utils.newInstance( getActivity() ).getVideos( type );
            }
        } ).subscribeOn( Schedulers.io() ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new io.reactivex.Observer<List<VideoInfo>>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                disposables.add( d );
            }

            @Override
            public void onNext(List<VideoInfo> videoInfos) {

                //无数据时使用资源中的测试数据

                if (videoInfos == null || videoInfos.isEmpty()) {
                    // The fallback image uses the resource URI as both its data and its thumbnail,
                    // so the image adapter can load the bundled screenshot from either field.
                    String resource = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.screenshot;
                    VideoInfo res = Utils.newInstance( getActivity() ).getPlayTime( resource );
                    res.setSize( 1024 * 1024 );
                    res.setResolution( "1080x1920" );
                    res.setTitle( "截图" );
                    res.setDisplayName( "截图" );
                    res.setThumbnailData( resource );
                    res.setData( resource );
                    res.setDateAdded( System.currentTimeMillis() / 1000 );
                    videoInfos = new ArrayList<>();
                    videoInfos.add( res );
                }

                if (videoInfos != null) {
                    Map<String, List<VideoInfo>> map = new HashMap<String, List<VideoInfo>>();
                    for (VideoInfo b : videoInfos) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy年MM月" );
                        String date = simpleDateFormat.format( b.getDateAdded() * 1000L );
                        // Items whose formatted year does not start with "20", such as a zero or
                        // missing timestamp, are left out of every group rather than being shown
                        // under a wrong month.
                        if (!date.startsWith( "20" )) {
                            continue;
                        }
                        b.setCtime( date );
                        // As in the favourites dialog, the list from map.get is the one already
                        // stored, so add alone is enough; the put just stores the same reference
                        // again.
                        if (map.containsKey( b.getCtime() )) {
                            List<VideoInfo> group = map.get( b.getCtime() );
                            group.add( b );
                            map.put( b.getCtime(), group );
                        } else {
                            List<VideoInfo> group = new ArrayList<>();
                            group.add( b );
                            map.put( b.getCtime(), group );
                        }
                    }
                    for (Map.Entry<String, List<VideoInfo>> entry : map.entrySet()) {
                        resultList.add( entry.getValue() );
                    }

                    // Newest month first, compared by each group's first item. Groups always have
                    // at least one item, so get(0) is valid.
                    Collections.sort( resultList, new Comparator<List<VideoInfo>>() {
                        @Override
                        public int compare(List<VideoInfo> o1, List<VideoInfo> o2) {
                            return (int) (o2.get( 0 ).getDateAdded() - o1.get( 0 ).getDateAdded());
                        }
                    } );
                }

                // One header per group, in the same sorted order, so header i labels group i.
                List<String> resultList1 = new ArrayList<>();

                for (List<VideoInfo> item : resultList) {
                    resultList1.add( item.get( 0 ).getCtime() );
                }

                // ImageAdapter mode 0 for this page, against mode 1 in the favourites dialog.
                ImageAdapter expandAdapter = new ImageAdapter( resultList1, resultList, getActivity(), 0 );
                listView.setAdapter( expandAdapter );
                expandAdapter.notifyDataSetChanged();
                // Opens the newest month. With no groups, for example when every item was skipped
                // for its year, nothing is expanded.
                if (resultList.size() > 0)
                    listView.expandGroup( 0 );

                // setOnGroupExpandListener replaces any listener from an earlier load. The loop
                // covers only the groups of this load's resultList.
                listView.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        //展开一项后收起另外的项
                        for (int i = 0; i < resultList.size(); i++) {
                            if (groupPosition != i) {
                                listView.collapseGroup( i );
                            }
                        }
                    }
                } );
            }

            // On a failed query, the single screenshot fallback goes through the same grouping,
            // sorting and adapter setup as in onNext.
            @Override
            public void onError(Throwable e) {

                String resource = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.screenshot;
                VideoInfo res = Utils.newInstance( getActivity() ).getPlayTime( resource );
                res.setSize( 1024 * 1024 );
                res.setResolution( "1080x1920" );
                res.setTitle( "截图" );
                res.setDisplayName( "截图" );
                res.setThumbnailData( resource );
                res.setData( resource );
                res.setDateAdded( System.currentTimeMillis() / 1000 );
                List<VideoInfo> videoInfos;
                videoInfos = new ArrayList<>();
                videoInfos.add( res );

                Map<String, List<VideoInfo>> map = new HashMap<String, List<VideoInfo>>();
                for (VideoInfo b : videoInfos) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy年MM月" );
                    String date = simpleDateFormat.format( b.getDateAdded() * 1000L );
                    // Applies the same year filter as onNext, so a fallback with a bad clock can
                    // leave the list with no groups.
                    if (!date.startsWith( "20" )) {
                        continue;
                    }
                    b.setCtime( date );
                    if (map.containsKey( b.getCtime() )) {
                        List<VideoInfo> group = map.get( b.getCtime() );
                        group.add( b );
                        map.put( b.getCtime(), group );
                    } else {
                        List<VideoInfo> group = new ArrayList<>();
                        group.add( b );
                        map.put( b.getCtime(), group );
                    }
                }
                for (Map.Entry<String, List<VideoInfo>> entry : map.entrySet()) {
                    resultList.add( entry.getValue() );
                }

                Collections.sort( resultList, new Comparator<List<VideoInfo>>() {
                    @Override
                    public int compare(List<VideoInfo> o1, List<VideoInfo> o2) {
                        return (int) (o2.get( 0 ).getDateAdded() - o1.get( 0 ).getDateAdded());
                    }
                } );

                List<String> resultList1 = new ArrayList<>();

                for (List<VideoInfo> item : resultList) {
                    resultList1.add( item.get( 0 ).getCtime() );
                }

                ImageAdapter expandAdapter = new ImageAdapter( resultList1, resultList, getActivity(), 0 );
                listView.setAdapter( expandAdapter );
                expandAdapter.notifyDataSetChanged();
                if (resultList.size() > 0)
                    listView.expandGroup( 0 );

                listView.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        //展开一项后收起另外的项
                        for (int i = 0; i < resultList.size(); i++) {
                            if (groupPosition != i) {
                                listView.collapseGroup( i );
                            }
                        }
                    }
                } );
            }

            // Same clean-up as in the other two loaders: dispose on completion, and the composite
            // drops the entry on clear.
            @Override
            public void onComplete() {

                disposable.dispose();
            }
        } );

    }


    /**
     * Adds nothing to the base class; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
    }

    /**
     * clear() disposes the queries that are still running and empties the composite without
     * disposing the composite itself. New queries can then be added when the view is created
     * again; after dispose(), the composite would dispose every later addition at once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }


}
