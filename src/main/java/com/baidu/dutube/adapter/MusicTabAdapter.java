/*
 * Feeds a list with five fixed section rows built from one HomeResponse: hot music, artists, new
 * music, charts and playlists. getItemViewType maps each position to one of four row layouts, and
 * the hot layout serves both position 0 and position 2. getView works in two passes. The first
 * inflates the row or reuses a recycled one through a view holder kept in the view's tag. The
 * second binds the section's items into a fixed number of slots and attaches click listeners that
 * carry this adapter. playTrack and openMusicVideoList post events on the shared EventBus from
 * MediaCacheManager and send an analytics event, and both read sourceIndex, which setSourceIndex
 * sets.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.HomeResponse;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.FormatUtils;
import com.baidu.dutube.widget.DiscNetworkImageView;
import com.baidu.dutube.widget.DutubePlayerView;
import com.baidu.dutube.widget.OvalNetworkImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MusicTabAdapter extends BaseAdapter{

	/**
	 * Response read on every bind. getItem checks it for null, but getView dereferences it
	 * directly, so it must be non-null before rows are drawn.
	 */
	HomeResponse homeData;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Used with Resources.getIdentifier to find bundled chart drawables by name in this app's
     * package.
     */
    private final String packageName;

    /**
     * The type values are 1, 2, 4 and 5. Android requires every view type to be below
     * getViewTypeCount, so TYPE_MAX_COUNT is 6 to cover the highest value, 5, even though only
     * four types exist.
     */
    private static final int TYPE_ITEM_HOT = 1;
    private static final int TYPE_ITEM_ARTISTS = 2;
    private static final int TYPE_ITEM_CHARTS = 4;
    private static final int TYPE_ITEM_PLAYLIST = 5;
    private static final int TYPE_MAX_COUNT = 6;
	/**
	 * Read once at construction. Artist avatars are sized from it, so later width changes are not
	 * picked up by this adapter.
	 */
	private int screenWidth;
	/**
	 * Stays 0 until setSourceIndex is called. It is copied into every PlayEvent, into the refresh
	 * request's sortOrder and into analytics labels.
	 */
	int sourceIndex;
	
	public void setSourceIndex(int index) {
		this.sourceIndex = index;
	}
	
	public MusicTabAdapter(Context context, HomeResponse homeData) {
		this.homeData = homeData;
		inflater = LayoutInflater.from(context);
        resources = context.getResources();
        packageName = context.getPackageName();
		screenWidth = DeviceInfo.getScreenWidth();
	}
	
	@Override
	public int getCount() {
		// Always five rows, even when homeData or a section is null. A missing section still gets
		// a row, which keeps whatever its layout or a recycled view holds.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Returns the section object for positions 0 to 4. Returns null when homeData is null or
		// the position is outside that range.
		Object section = null;
		if (homeData != null) {
			if(0 == position) {
				section = homeData.hotMusic;
			} else if (1 == position) {
				section = homeData.artists;
			} else if (2 == position) {
				section = homeData.newMusic;
			} else if (3 == position) {
				section = homeData.charts;
			} else if (4 == position) {
				section = homeData.playlists;
			}			
		}
		return section;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Every branch overwrites this default. Positions other than 0 to 3 fall to the playlist
		// type. Because 0 and 2 share TYPE_ITEM_HOT, a row recycled from one can be handed back
		// for the other.
		int type = TYPE_ITEM_ARTISTS;
		if (position == 0 || position == 2) {
			type = TYPE_ITEM_HOT;
		} else if(position == 1) {
			type = TYPE_ITEM_ARTISTS;
		} else if(position==3) {
			type = TYPE_ITEM_CHARTS;
		} else {
			type = TYPE_ITEM_PLAYLIST;
		}
		return type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type decides which holder is filled; the other three stay null. The second switch
		// uses the same type, so it only touches the holder that was set. This relies on the list
		// returning a convertView of the same view type.
		int type = getItemViewType(position);
		  HotViewHolder hotVH = null;
		  ArtistsViewHolder artistsVH = null;
		  ChartsViewHolder chartsVH = null;
		  PlaylistViewHolder  playlistVH = null;
		
		switch (type) {
		case TYPE_ITEM_HOT:
			// Inflating with attachToRoot false applies the parent's layout params without adding
			// the view; the list attaches it itself.
			if (null == convertView) {
				hotVH = new HotViewHolder();
				convertView = inflater.inflate(R.layout.music_tab_hot, parent, false);
				View title = convertView.findViewById(R.id.hot_title);
				hotVH.titleView = title;
				hotVH.titleName = (TextView) title.findViewById(R.id.title_name);
				hotVH.titleMore = (ImageView) title.findViewById(R.id.title_more);
				hotVH.contentView = convertView.findViewById(R.id.hot_content);
				// All four slots use the same inner ids, so each lookup is scoped to its slot
				// container to get distinct views.
				View oneContent = convertView.findViewById(R.id.hot_one);			
				hotVH.poster1 = (DutubePlayerView)oneContent.findViewById(R.id.mPoster);				
				hotVH.duration1 = (TextView)oneContent.findViewById(R.id.mDuration);
				hotVH.title1 = (TextView)oneContent.findViewById(R.id.mTitle);
				View secondContent = convertView.findViewById(R.id.hot_two);
				hotVH.poster2 = (DutubePlayerView)secondContent.findViewById(R.id.mPoster);
				hotVH.duration2 = (TextView)secondContent.findViewById(R.id.mDuration);
				hotVH.title2 = (TextView)secondContent.findViewById(R.id.mTitle);				
				View threeContent = convertView.findViewById(R.id.hot_three);
				hotVH.poster3 = (DutubePlayerView)threeContent.findViewById(R.id.mPoster);
				hotVH.duration3 = (TextView)threeContent.findViewById(R.id.mDuration);
				hotVH.title3 = (TextView)threeContent.findViewById(R.id.mTitle);				
				View fourContent = convertView.findViewById(R.id.hot_four);				
				hotVH.poster4 = (DutubePlayerView)fourContent.findViewById(R.id.mPoster);
				hotVH.duration4 = (TextView)fourContent.findViewById(R.id.mDuration);
				hotVH.title4 = (TextView)fourContent.findViewById(R.id.mTitle);
				hotVH.shortcut = convertView.findViewById(R.id.shortcut);
				hotVH.bottom = convertView.findViewById(R.id.bottom);
				// looked up for every hot row, since a recycled row may later show position 0
				hotVH.chartsContainer = (RelativeLayout)convertView.findViewById(R.id.goChartsContainer);
				hotVH.artistsContainer = (RelativeLayout)convertView.findViewById(R.id.goArtistsContainer);
				hotVH.newMusicContainer = (RelativeLayout)convertView.findViewById(R.id.goNewMusicContainer);
				hotVH.playListContainer = (RelativeLayout)convertView.findViewById(R.id.goPlayListContainer);
				// The holder is stored in the tag so recycled rows skip every findViewById and are
				// cast back in the else branch.
				convertView.setTag(hotVH);
			} else {
				hotVH = (HotViewHolder)convertView.getTag();
			}
			break;
		case TYPE_ITEM_ARTISTS:
			if (null == convertView) {
				artistsVH = new ArtistsViewHolder();
				convertView = inflater.inflate(R.layout.music_tab_artists, parent, false);
				View title = convertView.findViewById(R.id.artists_title);
				artistsVH.titleName = (TextView) title.findViewById(R.id.title_name);
				artistsVH.titleMore = (ImageView) title.findViewById(R.id.title_more);
				 // One sixth of the screen width is used as both width and height, so avatars are
				 // square. For example, a width of 720 px gives 120 × 120 avatars.
				 int margin = screenWidth/6;
				View firstContent =  convertView.findViewById(R.id.artists_one);
				artistsVH.avatar1 = (OvalNetworkImageView)firstContent.findViewById(R.id.mHead);
				// The cast requires the avatar's parent in music_tab_artists to be a
				// RelativeLayout; any other parent type throws ClassCastException here.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) artistsVH.avatar1.getLayoutParams();
				params.width = margin;
				params.height = margin;
				artistsVH.avatar1.setLayoutParams(params);
				artistsVH.artistTag1 = (TextView)firstContent.findViewById(R.id.mTag);
				View secondContent =  convertView.findViewById(R.id.artists_two);
				artistsVH.avatar2 = (OvalNetworkImageView)secondContent.findViewById(R.id.mHead);
				params = (RelativeLayout.LayoutParams) artistsVH.avatar2.getLayoutParams();
				params.width = margin;
				params.height = margin;
				artistsVH.avatar2.setLayoutParams(params);
				artistsVH.artistTag2 = (TextView)secondContent.findViewById(R.id.mTag);
				View threeContent =  convertView.findViewById(R.id.artists_three);
				artistsVH.avatar3 = (OvalNetworkImageView)threeContent.findViewById(R.id.mHead);
				params = (RelativeLayout.LayoutParams) artistsVH.avatar3.getLayoutParams();
				params.width = margin;
				params.height = margin;
				artistsVH.avatar3.setLayoutParams(params);
				artistsVH.artistTag3 = (TextView)threeContent.findViewById(R.id.mTag);
				View fourContent =  convertView.findViewById(R.id.artists_four);
				artistsVH.avatar4 = (OvalNetworkImageView)fourContent.findViewById(R.id.mHead);
				params = (RelativeLayout.LayoutParams) artistsVH.avatar4.getLayoutParams();
				params.width = margin;
				params.height = margin;
				artistsVH.avatar4.setLayoutParams(params);
				artistsVH.artistTag4 = (TextView)fourContent.findViewById(R.id.mTag);
				convertView.setTag(artistsVH);
			} else {
				artistsVH = (ArtistsViewHolder)convertView.getTag();
			}
			break;
		case TYPE_ITEM_CHARTS:
			if (null == convertView) {
				chartsVH = new ChartsViewHolder();
				convertView = inflater.inflate(R.layout.music_tab_charts, parent, false);
				View title = convertView.findViewById(R.id.charts_title);
				chartsVH.titleName = (TextView) title.findViewById(R.id.title_name);
				chartsVH.titleMore = (ImageView) title.findViewById(R.id.title_more);
				// The two chart panels share inner ids, so each is searched inside its own
				// container, and the container itself is kept as the click target.
				View chartOne =  convertView.findViewById(R.id.charts_one);
				chartsVH.chartOne = chartOne;
				chartsVH.cover1 = (DiscNetworkImageView)chartOne.findViewById(R.id.mHeadImg);
				chartsVH.chart1Line1 = (TextView)chartOne.findViewById(R.id.mTop1);
				chartsVH.chart1Line2 = (TextView)chartOne.findViewById(R.id.mTop2);
				chartsVH.chart1Line3 = (TextView)chartOne.findViewById(R.id.mTop3);
				View chartTwo =  convertView.findViewById(R.id.charts_two);
				chartsVH.chartTwo = chartTwo;
				chartsVH.cover2 = (DiscNetworkImageView)chartTwo.findViewById(R.id.mHeadImg);
				chartsVH.chart2Line1= (TextView)chartTwo.findViewById(R.id.mTop1);
				chartsVH.chart2Line2 = (TextView)chartTwo.findViewById(R.id.mTop2);
				chartsVH.chart2Line3 = (TextView)chartTwo.findViewById(R.id.mTop3);
				convertView.setTag(chartsVH);
			} else {
				chartsVH = (ChartsViewHolder)convertView.getTag();
			}
			break;
		case TYPE_ITEM_PLAYLIST:
			if (null == convertView) {
				playlistVH = new PlaylistViewHolder();
				convertView = inflater.inflate(R.layout.music_tab_playlist, parent, false);
				View title = convertView.findViewById(R.id.playlist_title);
				playlistVH.titleName = (TextView) title.findViewById(R.id.title_name);
				playlistVH.titleMore = (ImageView) title.findViewById(R.id.title_more);
				playlistVH.poster1 = (DutubePlayerView)convertView.findViewById(R.id.mPoster1);
				playlistVH.poster2 = (DutubePlayerView)convertView.findViewById(R.id.mPoster2);
				playlistVH.poster3 = (DutubePlayerView)convertView.findViewById(R.id.mPoster3);
				playlistVH.poster4 = (DutubePlayerView)convertView.findViewById(R.id.mPoster4);
				playlistVH.poster5 = (DutubePlayerView)convertView.findViewById(R.id.mPoster5);
				playlistVH.tag1 = (TextView)convertView.findViewById(R.id.mTag1);
				playlistVH.tag2 = (TextView)convertView.findViewById(R.id.mTag2);
				playlistVH.tag3 = (TextView)convertView.findViewById(R.id.mTag3);
				playlistVH.tag4 = (TextView)convertView.findViewById(R.id.mTag4);
				playlistVH.tag5 = (TextView)convertView.findViewById(R.id.mTag5);
				convertView.setTag(playlistVH);
			} else {
				playlistVH = (PlaylistViewHolder)convertView.getTag();
			}
			break;
		default:
			// getItemViewType yields only the four handled types, so this throws only if a new
			// type is added there without a layout here.
			throw new RuntimeException("Unhandled postion :" + position);
		}
		
		switch (type) {
		case TYPE_ITEM_HOT:
			// Starts empty, so when the section is null the slot loop does nothing and the slots
			// keep what a previous bind left.
			List<VideoItem> videos = new ArrayList<VideoItem>();			
			if (0 == position) {
				// Both branches set the shortcut, bottom and both backgrounds. This way a row
				// recycled between positions 0 and 2 never keeps the other position's grey #f5f5f5
				// or white look.
				hotVH.shortcut.setVisibility(View.VISIBLE);
				hotVH.bottom.setVisibility(View.VISIBLE);
				hotVH.titleView.setBackgroundColor(Color.parseColor("#f5f5f5"));
				hotVH.contentView.setBackgroundColor(Color.parseColor("#f5f5f5"));
				HomeResponse.HotMusicSection header = homeData.hotMusic;
				if (null != header) {
					hotVH.titleName.setText(header.title);				
					videos = header.items;
				}
			} else if (2 == position) {
				hotVH.shortcut.setVisibility(View.GONE);
				hotVH.bottom.setVisibility(View.GONE);
				hotVH.titleView.setBackgroundColor(Color.parseColor("#ffffff"));
				hotVH.contentView.setBackgroundColor(Color.parseColor("#ffffff"));
				HomeResponse.NewMusicSection feed = homeData.newMusic;
				if (null != feed) {
					hotVH.titleName.setText(feed.title);				
					videos = feed.items;
				}
			}
			// New listeners are created on every bind and replace any earlier ones. The position
			// tells the listener which of the two hot rows it belongs to.
			hotVH.titleName.setOnClickListener(new MusicVideoTabClickListener(this, position));
            hotVH.titleMore.setOnClickListener(new MusicVideoTabClickListener(this, position));
            // The four entrance containers get listeners only at position 0. A row recycled from
            // position 0 into position 2 keeps those listeners on its views.
            if(position == 0) {
                hotVH.chartsContainer.setOnClickListener(new MusicChartEntranceClickListener(this));
                hotVH.artistsContainer.setOnClickListener(new ArtistEntranceClickListener(this));
                hotVH.newMusicContainer.setOnClickListener(new MusicVideoEntranceClickListener(this));
                hotVH.playListContainer.setOnClickListener(new MusicPlayListEntranceClickListener(this));
            }
			// The loop walks the whole list, but only indices 0 to 3 are bound and extra items are
			// ignored. With fewer than four items, the later slots keep earlier content.
			int size = videos.size();
			for (int i = 0; i < size; i++) {
				VideoItem video = videos.get(i);
				if (i == 0) {					
					// A poster gets a listener only when the URL is non-empty, while the title
					// always gets one, so a video without art is still reachable by its title.
					if (!TextUtils.isEmpty(video.orginalBigUrl)) {
						hotVH.poster1.loadImage(video.orginalBigUrl);
						hotVH.poster1.setOnClickListener(new TrackSlot1ClickListener(this, position, video));
					}
					hotVH.duration1.setText(FormatUtils.formatDuration(video.vtime));
					hotVH.title1.setText(video.title);
					hotVH.title1.setOnClickListener(new TrackSlot1ClickListener(this, position, video));
				} else if (i == 1) {				
					if (!TextUtils.isEmpty(video.orginalBigUrl)) {
						hotVH.poster2.loadImage(video.orginalBigUrl);
						hotVH.poster2.setOnClickListener(new TrackSlot2ClickListener(this, position, video));
					}
					hotVH.duration2.setText(FormatUtils.formatDuration(video.vtime));
					hotVH.title2.setText(video.title);
					hotVH.title2.setOnClickListener(new TrackSlot2ClickListener(this, position, video));
				} else if (i == 2) {					
					if (!TextUtils.isEmpty(video.orginalBigUrl)) {
						hotVH.poster3.loadImage(video.orginalBigUrl);
						hotVH.poster3.setOnClickListener(new TrackSlot3ClickListener(this, position, video));
					}
					hotVH.duration3.setText(FormatUtils.formatDuration(video.vtime));
					hotVH.title3.setText(video.title);
					hotVH.title3.setOnClickListener(new TrackSlot3ClickListener(this, position, video));
				} else if (i == 3) {					
					if (!TextUtils.isEmpty(video.orginalBigUrl)) {
						hotVH.poster4.loadImage(video.orginalBigUrl);
						hotVH.poster4.setOnClickListener(new TrackSlot4ClickListener(this, position, video));
					}
					hotVH.duration4.setText(FormatUtils.formatDuration(video.vtime));
					hotVH.title4.setText(video.title);
					hotVH.title4.setOnClickListener(new TrackSlot4ClickListener(this, position, video));
				}
			}
			break;
		case TYPE_ITEM_ARTISTS:
			// When the section is null nothing here is updated, including the title. Its items
			// list is assumed non-null because size() is called on it.
			HomeResponse.ArtistSection recomm = homeData.artists;
			if (null != recomm) {
				artistsVH.titleName.setOnClickListener(new ArtistsTabClickListener(this, recomm));
	            artistsVH.titleMore.setOnClickListener(new ArtistsTabClickListener(this, recomm));
	            artistsVH.titleName.setText(recomm.title);		
				List<ArtistItem> items = recomm.items;
				int count = items.size();		
				// Same slot rule as the hot rows: only the first four artists are shown, and the
				// avatar listener depends on a non-empty avatarUrl.
				for (int i = 0; i < count; i++) {
					ArtistItem item = items.get(i);					
					if (i == 0) {						
						if (!TextUtils.isEmpty(item.avatarUrl)) {
							artistsVH.avatar1.loadImage(item.avatarUrl);
							artistsVH.avatar1.setOnClickListener(new ArtistClickListener(this, item));
						}
						artistsVH.artistTag1.setText(item.title);
						artistsVH.artistTag1.setOnClickListener(new ArtistClickListener(this, item));
					} else if (i == 1) {						
						if (!TextUtils.isEmpty(item.avatarUrl)) {
							artistsVH.avatar2.loadImage(item.avatarUrl);
							artistsVH.avatar2.setOnClickListener(new ArtistClickListener(this, item));
						}
						artistsVH.artistTag2.setText(item.title);
						artistsVH.artistTag2.setOnClickListener(new ArtistClickListener(this, item));
					} else if (i == 2) {						
						if (!TextUtils.isEmpty(item.avatarUrl)) {
							artistsVH.avatar3.loadImage(item.avatarUrl);
							artistsVH.avatar3.setOnClickListener(new ArtistClickListener(this, item));
						}
						artistsVH.artistTag3.setText(item.title);
						artistsVH.artistTag3.setOnClickListener(new ArtistClickListener(this, item));
					} else if (i == 3) {						
						if (!TextUtils.isEmpty(item.avatarUrl)) {
							artistsVH.avatar4.loadImage(item.avatarUrl);
							artistsVH.avatar4.setOnClickListener(new ArtistClickListener(this, item));
						}
						artistsVH.artistTag4.setText(item.title);
						artistsVH.artistTag4.setOnClickListener(new ArtistClickListener(this, item));
					}
				}
			}		
			break;
		case TYPE_ITEM_CHARTS:
			// Only the first two charts are bound, each with up to three top lines. Listeners on
			// the whole panel open the chart.
			HomeResponse.ChartSection section = homeData.charts;
			if (null != section) {
				chartsVH.titleName.setText(section.title);
				chartsVH.titleName.setOnClickListener(new MusicChartTabClickListener(this));
	            chartsVH.titleMore.setOnClickListener(new MusicChartTabClickListener(this));
				List<ChartItem> itemList = section.items;
				int count = itemList.size();
				for (int j = 0; j < count; j++) {
					ChartItem item = itemList.get(j);
					if (j == 0) {
						 // bundled artwork named "chart" + chart id, when the app ships one
						 if (null != item.id && null != resources) {
		                    // getIdentifier returns 0 when no drawable has that name, so the id >
		                    // 0 test skips the bundled image. For example, a chart id of 12 looks
		                    // for a drawable named chart12.
		                    int id = resources.getIdentifier("chart" + item.id, "drawable", packageName);
		                    if (id > 0) {
		                        // A failure while setting the bundled image is only printed, so
		                        // binding continues with the network cover.
		                        try {
		                            chartsVH.cover1.setImageResource(id);
		                        } catch (Exception e) {
		                            e.printStackTrace();
		                        }
		                    }
		                }
						chartsVH.chartOne.setOnClickListener(new ChartClickListener(this, item));
						// When coverUrl is non-empty, the network image is requested after the
						// bundled drawable was set.
						if (!TextUtils.isEmpty(item.coverUrl)) {
							chartsVH.cover1.loadImage(item.coverUrl);
						}
						// Each line has the form "N. author - title". For example, author A and
						// title B at index 0 gives "1. A - B". Lines past the third are ignored,
						// and missing ones keep earlier text.
						List<VideoItem> topList = item.videos;
						int topCount = topList.size();
						for (int i = 0; i < topCount; i++) {
							VideoItem video = topList.get(i);	
							// Debug log of each top entry's index followed directly by its author,
							// with no separator.
							Log.d("music", "chart:author:" + i + video.author);
							if (i == 0) {
								chartsVH.chart1Line1.setText("1. " + video.author + " - " + video.title);
							} else if (i == 1) {
								chartsVH.chart1Line2.setText("2. " + video.author + " - " + video.title);
							} else if (i == 2) {
								chartsVH.chart1Line3.setText("3. " + video.author + " - " + video.title);
							}
						}
					} else if (j == 1) {
						// Same lookup as for the first chart, applied to cover2 with the second
						// chart's id.
						if (null != item.id && null != resources) {
		                    int id = resources.getIdentifier("chart" + item.id, "drawable", packageName);
		                    if (id > 0) {
		                        try {
		                            chartsVH.cover2.setImageResource(id);
		                        } catch (Exception e) {
		                            e.printStackTrace();
		                        }
		                    }
		                }
						chartsVH.chartTwo.setOnClickListener(new ChartClickListener(this, item));						
						if (!TextUtils.isEmpty(item.coverUrl)) {
						    chartsVH.cover2.loadImage(item.coverUrl);
						}
						List<VideoItem> topList = item.videos;
						int topCount = topList.size();
						for (int i = 0; i < topCount; i++) {
							VideoItem video = topList.get(i);
							if (i == 0) {
								chartsVH.chart2Line1.setText("1. " + video.author + " - " + video.title);
							} else if (i == 1) {
								chartsVH.chart2Line2.setText("2. " + video.author + " - " + video.title);
							} else if (i == 2) {
								chartsVH.chart2Line3.setText("3. " + video.author + " - " + video.title);
							}
						}
					}
				}
			}	
			break;
		case TYPE_ITEM_PLAYLIST:
			// Up to five albums fill five poster and tag slots; further albums are ignored.
			HomeResponse.PlaylistSection playlist = homeData.playlists;
			if (null != playlist) {
				playlistVH.titleName.setText(playlist.title);
				playlistVH.titleName.setOnClickListener(new MusicPlayListTabClickListener(this));
	            playlistVH.titleMore.setOnClickListener(new MusicPlayListTabClickListener(this));
				List<AlbumItem> items = playlist.items;
				int count = items.size();
				// Tags are set for every bound album, but a poster gets a listener only when its
				// cover URL is non-empty.
				for (int i = 0; i < count; i++) {
					AlbumItem item = items.get(i);
					if (i == 0) {						
						if (!TextUtils.isEmpty(item.coverUrl)) {
							playlistVH.poster1.loadImage(item.coverUrl);
							playlistVH.poster1.setOnClickListener(new PlaylistPosterClickListener(this, item));
						}
						playlistVH.tag1.setText(item.title);
					} else if (i == 1) {						
						if (!TextUtils.isEmpty(item.coverUrl)) {
							playlistVH.poster2.loadImage(item.coverUrl);
							playlistVH.poster2.setOnClickListener(new PlaylistPosterClickListener(this, item));
						}
						playlistVH.tag2.setText(item.title);
					} else if (i == 2) {					
						if (!TextUtils.isEmpty(item.coverUrl)) {
							playlistVH.poster3.loadImage(item.coverUrl);
							playlistVH.poster3.setOnClickListener(new PlaylistPosterClickListener(this, item));
						}
						playlistVH.tag3.setText(item.title);
					} else if (i == 3) {					
						if (!TextUtils.isEmpty(item.coverUrl)) {
							playlistVH.poster4.loadImage(item.coverUrl);
							playlistVH.poster4.setOnClickListener(new PlaylistPosterClickListener(this, item));
						}
						playlistVH.tag4.setText(item.title);
					} else if (i == 4) {						
						if (!TextUtils.isEmpty(item.coverUrl)) {
							playlistVH.poster5.loadImage(item.coverUrl);
							playlistVH.poster5.setOnClickListener(new PlaylistPosterClickListener(this, item));
						}
						playlistVH.tag5.setText(item.title);
					}
				}
			}		
			break;
		default:
			throw new RuntimeException("Unhandled postion :" + position);
		}		
		return convertView;
	}
	
	/**
	 * Base holder for the header shared by all four row layouts. Its protected fields are
	 * reachable from this package and from subclasses.
	 */
	public static class TitleViewHolder {
        protected TextView titleName;
        protected ImageView titleMore;
    }
    /**
     * Holds views for both position 0 and position 2, so it includes the shortcut strip and
     * entrance containers even though only position 0 uses them.
     */
    public static class HotViewHolder extends TitleViewHolder {  
    	public View shortcut;
        public View bottom;
    	public View titleView;
    	public View contentView;
    	  public DutubePlayerView poster1;
          public DutubePlayerView poster2;
          public DutubePlayerView poster3;
          public DutubePlayerView poster4;
          public TextView duration1;
          public TextView duration2;
          public TextView duration3;
          public TextView duration4;
          public TextView title1;
          public TextView title2;
          public TextView title3;
          public TextView title4;
          public RelativeLayout chartsContainer;
          public RelativeLayout artistsContainer;
          public RelativeLayout newMusicContainer;
          public RelativeLayout playListContainer;
    }  
    
    /**
     * Four avatar and tag pairs that match the four artist slots bound in getView.
     */
    public static class ArtistsViewHolder extends TitleViewHolder { 
        public OvalNetworkImageView avatar1;
        public OvalNetworkImageView avatar2;
        public OvalNetworkImageView avatar3;
        public OvalNetworkImageView avatar4;
        public TextView  artistTag1;
        public TextView  artistTag2;
        public TextView  artistTag3;
        public TextView  artistTag4;
    } 
    
    /**
     * Two chart panels, each with a cover and three top lines.
     */
    public static class ChartsViewHolder extends TitleViewHolder { 
        public View chartOne;
        public View chartTwo;
        public DiscNetworkImageView cover1;
        public DiscNetworkImageView cover2;
        
        public TextView  chart1Line1;
        public TextView chart1Line2;
        public TextView  chart1Line3;
        
        public TextView  chart2Line1;
        public TextView  chart2Line2;
        public TextView  chart2Line3;
    } 
    
    /**
     * Five poster and tag pairs that match the five playlist slots.
     */
    public static class PlaylistViewHolder extends TitleViewHolder { 
        public DutubePlayerView poster1;
        public DutubePlayerView poster2;
        public DutubePlayerView poster3;
        public DutubePlayerView poster4;
        public DutubePlayerView poster5;
        public TextView  tag1;
        public TextView  tag2;
        public TextView  tag3;
        public TextView tag4;
        public TextView  tag5;
    } 
    
	/**
	 * Package-private and final. It posts a music PlayEvent for a video and logs the click. index
	 * picks the label: 0 is "hot", 1 is "new", and any other value leaves it empty. For example,
	 * sourceIndex 3 with index 0 gives "3_music_hot", and index 5 gives "3_music_".
	 */
	final void playTrack(VideoItem video, int index, String category, int position) {
		String type = "";
		if (index == 0) {
			type = "hot";
		} else if (index == 1) {
			type = "new";
		}
		String postfix = sourceIndex + "_" + "music" + "_" + type;	
        // The bus comes from the MediaCacheManager singleton, so subscribers registered there
        // receive the event.
        EventBus bus = MediaCacheManager.getInstance().getEventBus();
        PlayEvent playEvent = new PlayEvent(video);
        playEvent.type = PlayEvent.TYPE_MUSIC;
        playEvent.musicType = index;
        playEvent.source = category;
        // Stored one-based, so a slot passed as 0 is reported as 1.
        playEvent.position = position + 1;
        playEvent.sourceIndex = sourceIndex;
        playEvent.eventCategory = postfix;
        playEvent.pageName = "common_category";
        // The same sourceIndex is stored both as an int and as its decimal string.
        playEvent.sourceId = "" + sourceIndex;
        bus.post(playEvent);
		// Sent after the post with the same postfix as eventCategory, so the analytics label
		// matches the event.
		Analytics.sendEvent("common_category", "clickplay", postfix);
	}
	
	
	/**
	 * Package-private and final. It posts a RefreshRequest with refresh set and sortOrder taken
	 * from sourceIndex, then logs the click. count is also used as the analytics selector: 4 sends
	 * artist_click, 7 sends charts_click, and any other value sends playlist_click. The label is
	 * "home_" plus the message, so message "top" gives "home_top".
	 */
	final void openMusicVideoList(int count, String title, String message) {
		MusicVideoListFragment.RefreshRequest req = new MusicVideoListFragment.RefreshRequest();
		req.refresh = true;
		req.count = count;
		req.message = message;
		req.title = title;
		req.sortOrder = sourceIndex;
		// Posted on the shared bus before analytics, so subscribers get the request even if the
		// analytics call fails.
		MediaCacheManager.getInstance().getEventBus().post(req);
		Log.d("music", "gotoMusicVideoList:type:" + count);
		if (count == 4) {  // artist
			Analytics.sendEvent("music_tab", "artist_click", "home" + "_" + message);
		} else if (count == 7) { //charts
			Analytics.sendEvent("music_tab", "charts_click", "home" + "_" + message);
		} else { //playlist
			Analytics.sendEvent("music_tab", "playlist_click", "home" + "_" + message);
		}		
	}
}
