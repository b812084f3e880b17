/*
 * Shows a title bar above a list of image albums and, when one is tapped, builds a PickImageView
 * for it and hands it to the registered Listener. A worker thread queries the media store, then
 * posts each album, its thumbnail and the end of loading to the UI thread through uiHandler. Media
 * broadcasts and a content observer update the unmounted and scanning flags, stopping and
 * restarting that worker whenever either flag changes. Receivers are registered in the
 * constructor, released on detach, and registered again on a later attach. When no albums load, or
 * storage goes away, an icon and message are drawn in place of the list.
 */
package com.lenovo.browser.pickimage;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ImageItem;
import unnamed.ImageSource;

public class ImagePickerView extends BaseContainer {
   
    private Bitmap emptyIcon;
	private String emptyText;
    Drawable placeholderIcon;
    Drawable placeholderThumb;
    ListView listView;
    BucketAdapter adapter;
    /**
     * Created without a Looper, so it runs posted work on the thread that builds the view. Every
     * adapter update from the worker goes through it.
     */
    Handler uiHandler = new Handler();
    /**
     * Media state flags; the album query in loadAllBuckets runs only when both are false.
     */
    boolean scanning;
    boolean unmounted;
    Thread worker;
    /**
     * Set by showEmptyHint and cleared by hideEmptyHint; onDraw paints the empty icon and text
     * only while it is true.
     */
    boolean showNoImageText = false;
    private Listener pickListener;
    
    private CropTitleBar allPhotosItem;
    
    public interface Listener {
    	public void onPicked(View pickView);
    }
    
    /**
     * registerListeners needs the list view and receivers created in initViews, so the order of
     * these calls matters.
     */
    public ImagePickerView(Context context, Intent pickIntent) {
    	super(context);
    	this.pickIntent = pickIntent;
        initViews();
        registerListeners();
    }
    
    public void initViews() {
    	addAllPhotosItem();
        emptyIcon = LeBitmapUtil.getBitmap(this.getContext(), R.drawable.ic_gallery_empty);
        
        emptyText = getResources().getString(R.string.image_gallery_NoImageView_text);
        listView = new ListView(getContext());
        listView.setPadding(0, 0, 0, 0);
        listView.setDrawSelectorOnTop(false);
        listView.setCacheColorHint(0xFF000000);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(0x262626);
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	openBucket(position);
            }
        });
        addView(listView);
        // Forwards mount, eject and scanner broadcasts to onMediaStateChanged.
        mediaReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                onMediaStateChanged(intent);
            }
        };

        // Runs on uiHandler. Any change to external images only re-reads the scanner state; the
        // unmounted flag is passed as false.
        mediaObserver = new ContentObserver(uiHandler) {
            public void onChange(boolean selfChange) {
                updateScanState(false,
                        ImageManager.isMediaScannerScanning(getContext().getContentResolver()));
            }
        };
        
        onThemeChanged();
        ImageManager.initialize();
    } 
    
    /**
     * Albums loaded before the general scan so they head the list; it currently holds one camera
     * entry.
     */
    private static final BucketSpec bucketSpecs[] = new BucketSpec[] {
        new BucketSpec(2, 1, ImageManager.CAMERA_BUCKET_ID,
                R.string.gallery_camera_bucket_name),
    };

    /**
     * The general scan skips this bucket because the spec list already loads it.
     */
    private static final String cameraBucketId = ImageManager.CAMERA_BUCKET_ID;

    public void releaseReceivers() {
        // stopWorker must run while the adapter still exists, because it clears the adapter's
        // buckets.
        stopWorker();
        getContext().unregisterReceiver(mediaReceiver);
        getContext().getContentResolver()
                .unregisterContentObserver(mediaObserver);
        // A null adapter is how onAttachedToWindow knows registration must be redone.
        adapter = null;
        listView.setAdapter(null);
        clearPlaceholders();
    }

    public void registerListeners() {
        adapter = new BucketAdapter(getContext());
        listView.setAdapter(adapter);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(android.content.Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(android.content.Intent.ACTION_MEDIA_SCANNER_STARTED);
        iFilter.addAction(android.content.Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI as data; without a scheme the filter would not match
        // them.
        iFilter.addDataScheme("file");
        getContext().registerReceiver(mediaReceiver, iFilter);
        // Watches descendant URIs too, so changes to individual images are reported.
        getContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mediaObserver);
        unmounted = false;
        scanning = false;
        startWorker();
    }

    private static final class BucketSpec {
        int bucketType;
        int mediaType;
        String bucketId;
        int nameResId;

        BucketSpec(int bucketType, int mediaType, String bucketId,
                int nameResId) {
            this.bucketType = bucketType;
            this.mediaType = mediaType;
            this.bucketId = bucketId;
            this.nameResId = nameResId;
        }
    }

    /**
     * Volatile because stopWorker writes it on the UI thread while the worker polls it between
     * steps.
     */
    volatile boolean loadCancelled = false;
    /**
     * Every loader made by loadBucket, kept so releaseLoaders can clear them all.
     */
    ArrayList<ImageSource> loaders = new ArrayList<ImageSource>();

    /**
     * One list row. Its count and cover URI are read once from the loader at construction; the
     * thumbnail arrives later from the worker.
     */
    class Bucket {
        public final ImageSource loader;
        public final String bucketId;

        public final String bucketName;
        public final int imageCount;
        public final Uri coverUri;
        public final int bucketType;
        public Bitmap thumbnail;

        public Bucket(Context context, int bucketType, String bucketId,
                String bucketName, ImageSource loader) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.loader = loader;
            this.bucketType = bucketType;
            imageCount = loader.getCount();
            coverUri = (imageCount > 0) ? loader.getItem(0).getUri() : null;
        }

        /**
         * Maps bucket types 0 and 2 to 1, and 1 and 3 to 2; any other type, such as 5 from the
         * general scan, also gives 1.
         */
        public int toMediaType(int bucketType) {
            switch (bucketType) {
                case 0:
                case 2:
                    return 1;
                case 1:
                case 3:
                    return 2;
                default:
                    return 1;
            }
        }

        /**
         * Buckets of type 2 or more add their bucketId as a query parameter to the target URI. A
         * supplied pickIntent is modified in place, so each open overwrites the data and extras
         * left by the previous one. Without a listener the view is built but not shown.
         */
        public void openInPicker(Context context, Intent pickIntent) {
            Uri target = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            if (isInternal()) {
                target = target.buildUpon().appendQueryParameter("bucketId",
                        bucketId).build();
            }
            if (pickIntent == null) {
                pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.putExtra("crop", "true");
            }
            pickIntent.setData(target);
            pickIntent.putExtra("windowTitle", bucketName);
            pickIntent.putExtra("mediaTypes", getMediaTypes());
            View pickView= new PickImageView(context, pickIntent);
            if (pickListener != null)
            	pickListener.onPicked(pickView);
        }

        public void setThumbnail(Bitmap thumb) {
            thumbnail = thumb;
        }

        public boolean isInternal() {
            return bucketType >= 2 ? true : false;
        }

        public int getMediaTypes() {
            return toMediaType(bucketType);
        }
    }

    private void clearPlaceholders() {
        placeholderIcon = null;
        placeholderThumb = null;
    }

    /**
     * Runs on the UI thread; the empty hint is hidden as soon as the first album arrives.
     */
    private void addBucketToAdapter(Bucket bucket) {
        if (adapter.getCount() == 0) hideEmptyHint();
        adapter.addBucket(bucket);
        adapter.refresh();
    }

    private void setThumbnail(Bucket bucket, Bitmap thumb) {
        bucket.setThumbnail(thumb);
        adapter.refresh();
    }
    
    
    /**
     * Buckets stay in load order and are addressed by list position. getItem returns null, so
     * clicks reach buckets through openBucket.
     */
    class BucketAdapter extends BaseAdapter {
        ArrayList<Bucket> buckets = new ArrayList<Bucket>();
        /**
         * Appended to the image count in each subtitle, e.g. 12 followed by this label.
         */
        String countLabel;

        BucketAdapter(Context context) {
            countLabel = context.getString(R.string.phone_count);
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        public void addBucket(Bucket bucket) {
            buckets.add(bucket);
        }

        public void clearBuckets() {
            buckets.clear();
        }

        public int getCount() {
            return buckets.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView,
                ViewGroup parent) {
            // Reuses convertView, assuming every row in this list is a GalleryItemView.
            GalleryItemView itemView = (GalleryItemView) 
            (convertView != null ? convertView : new GalleryItemView(ImagePickerView.this.getContext()));
            ThumbnailView thumbView = itemView.getThumbView();
            Bucket bucket = buckets.get(position);
            thumbView.setTintColor(Color.WHITE);
            // The count subtitle is set only once the thumbnail has loaded; until then the
            // thumbnail shows a transparent color.
            if (bucket.thumbnail != null) {
                thumbView.setImageBitmap(bucket.thumbnail);
                itemView.setTitle(bucket.bucketName);
                itemView.setSubtitle(bucket.imageCount + countLabel);
            } else {
                thumbView.setImageResource(android.R.color.transparent); 
                itemView.setTitle(bucket.bucketName);
            }
            
            itemView.postInvalidate();
            return itemView;
        }
    }
    
    /**
     * Queries every data location for the given media types and bucket id, and records the loader
     * for later release.
     */
    private ImageSource loadBucket(int mediaTypes, String bucketId,
                                            ContentResolver resolver) {
    	ImageSource loader = ImageManager.makeImageList(
                                   resolver, ImageManager.DataLocation.ALL,
                                                 mediaTypes, 
                                                 2,
                                                 bucketId);
        loaders.add(loader);
        return loader;
    }
    
    private void loadBucketsFromSpecs(ArrayList<Bucket> buckets) {
        int count = bucketSpecs.length;
        ImageSource loaders[] = new ImageSource[count];
        for (int i = 0; i < count; ++i) {
            BucketSpec spec = bucketSpecs[i];
            loaders[i] = loadBucket(spec.mediaType, spec.bucketId,
                                    getContext().getContentResolver());
            // Returns before building a bucket when a stop was requested during the query.
            if (loadCancelled) return;
            // A loader that reports complete is not added as a bucket.
            if (loaders[i].isComplete()) continue; 
            if ((i >= 3) 
            		&& (loaders[i].getCount() == loaders[i - 3].getCount())) {
                continue;
            }
            final Bucket bucket = new Bucket(getContext(), spec.bucketType,
                    spec.bucketId, getResources().getString(spec.nameResId),
                    loaders[i]);
            
            buckets.add(bucket);
            // The bucket goes into the worker's list for thumbnail loading and, through the
            // handler, into the adapter.
            uiHandler.post(new Runnable() {
                public void run() {
                    addBucketToAdapter(bucket);
                }
            });
        }
    }
    
    /**
     * A square screen counts as landscape.
     */
    private boolean isLandscape() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.heightPixels <= metrics.widthPixels;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint text = getNoImageTextPaint();
        if (showNoImageText) {
            Bitmap pic = this.emptyIcon;
            int picWidth = pic.getWidth();
            int picHeight = pic.getHeight();
		
		    // Places the icon just above the screen's vertical midpoint, in view coordinates. With
		    // a 1920px screen, a 200px icon and the view at screen y 300, the icon top is 960 -
		    // 200 - 300 = 460 and the text baseline is at 660 plus the text size.
		    int offsetY = (getResources().getDisplayMetrics().heightPixels / 2)
		    		- picHeight  - ViewUtils.getScreenY(this);
 		    int offsetX = (canvas.getWidth() - picWidth) / 2;
            int w = canvas.getWidth();
            int textWidth = (int) text.measureText(this.emptyText);
           int textY = offsetY + picHeight + (int)text.getTextSize();
 		    int textX = (w - textWidth) / 2;
 		    
			// In landscape, icon and text both move down by half the icon height.
			if (isLandscape()) {
				offsetY += (picHeight / 2);
				textY += (picHeight / 2);
			}		    
			canvas.drawBitmap(pic, offsetX, offsetY, getNoImageBitmapPaint());
			canvas.drawText(emptyText, textX, textY, text);
        }
    }
    
    public Paint getNoImageBitmapPaint() {
        return LeThemeOldApi.getIconPaint();
    }
    
    public Paint getNoImageTextPaint() {
        Paint paint = LeThemeOldApi.getTextPaint();
        paint.setColor(LeThemeOldApi.getSubTextColor());
        return paint;
    }
    
    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
    	releaseReceivers();
	}

    /**
     * The first attach after construction skips this, because the constructor already registered.
     */
    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter == null) registerListeners();
	}

    private void loadAllBuckets(ArrayList<Bucket> buckets) {
    	ImageSource loader;
        // While scanning or unmounted, an empty list is used, so no albums beyond the spec ones
        // are added.
        if (!scanning && !unmounted) {
            loader = ImageManager.makeImageList(getContext()
                    .getContentResolver(), ImageManager.DataLocation.EXTERNAL,
                                                1,
                                                2,
                                                null);
        } else {
            loader = ImageManager.emptyImageList();
        }

        if (loadCancelled) {
            loader.clear();
            return;
        }
        // The extras of an all-images query map bucket ids to display names. The loader is cleared
        // once they are read, and each album then gets its own loader.
        HashMap<String, String> extras = loader.getExtras();
        loader.clear();

        if (loadCancelled) return;
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            String bucketId = entry.getKey();
            if (bucketId == null) continue;
            if (bucketId.equals(cameraBucketId)) continue;
            

            loader = loadBucket(1, bucketId,
                    getContext().getContentResolver());
            if (loadCancelled) return;

            // Type 5 makes isInternal true, so opening it filters by this bucketId.
            final Bucket bucket = new Bucket(getContext(),
                    5, bucketId, entry.getValue(), loader);

            buckets.add(bucket);
            uiHandler.post(new Runnable() {
				@Override
				public void run() {
                    addBucketToAdapter(bucket);					
				}
            });
        }

        // Posted last, so it runs after every addBucketToAdapter posted above.
        uiHandler.post(new Runnable() {
            public void run() {
                onLoadFinished();
            }
        });
    }

    /**
     * Each album's first image is scaled to 70x70. On cancellation the freshly made bitmap is
     * recycled before returning, since it will never reach a row.
     */
    private void loadThumbnails(ArrayList<Bucket> buckets) {
        for (Bucket bucket : buckets) {
            Bitmap bitmap = null;
            ImageItem image = bucket.loader.getItem(0);

            if (image != null) {
                bitmap = image.getThumbnail();
            }
            if (bitmap != null) {
                Matrix matrix = new Matrix();
                bitmap = BitmapUtils.createScaledBitmap(matrix,
 bitmap, 70, 70,
                        true, true);
            }
            if (loadCancelled) {
                if (bitmap != null) bitmap.recycle();
                return;
            }
            final Bitmap thumb = bitmap;
            final Bucket thumbBucket = bucket;
            this.uiHandler.post(new Runnable() {
                public void run() {
                    setThumbnail(thumbBucket, thumb);
                }
            });
        }
    }
    
    /**
     * Spec albums load first so they lead the list. Thumbnails need the full album list, and the
     * free space check comes last. A cancellation check before each step lets stopWorker end the
     * run early.
     */
    private void scanAllBuckets() {
        ArrayList<Bucket> buckets = new ArrayList<Bucket>();
        refreshScanState();

        if (loadCancelled) return;
        loadBucketsFromSpecs(buckets);

        if (loadCancelled) return;
        loadAllBuckets(buckets);

        if (loadCancelled) return;
        loadThumbnails(buckets);

        if (loadCancelled) return;
        checkFreeSpace();
    }
    
    private void refreshScanState() {
        boolean mounted = ImageManager.isMediaScannerScanning(getContext()
                .getContentResolver());
        uiHandler.post(new Runnable() {
            public void run() {
                onStorageState(mounted);
            }
        });
    }

    // The posted state is not acted on.
    private void onStorageState(boolean mounted) {
    }
    
    /**
     * Once scanning is over, no albums shows the empty hint and exactly one album opens directly.
     */
    private void onLoadFinished() {
        if (!scanning) {
            int count = adapter.buckets.size();
            if( count == 0 ) {
                showEmptyHint();
            }else if(count == 1) {
                openBucket(0);
            }
        }
    }

    private void checkFreeSpace() {
        if (ImageManager.hasStorage()) {
            String sdcardDir =
                Environment.getExternalStorageDirectory().toString();
            StatFs sdcardStat = new StatFs(sdcardDir);
            // The cast to long happens before the multiply, so large cards do not overflow int.
            long remaining = (long)
                sdcardStat.getAvailableBlocks() * sdcardStat.getBlockSize();
            // 1 << 21 is 2,097,152 bytes; below that a toast is shown on the UI thread.
            if (remaining < (1 << 21)) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        showLowSpaceToast();
                    }
                });
            }
        }
    }

    private void showLowSpaceToast() {
        Toast.makeText(getContext(), R.string.not_enough_space,
                5000).show();
    }
    
    private void releaseLoaders() {
        for (ImageSource loader : loaders) {
            loader.clear();
        }
        loaders.clear();
    }    
    
    private void startWorker() {
        // Reset before the new thread starts, otherwise a flag left by stopWorker would end the
        // scan at once.
        loadCancelled = false;
        worker = new Thread("GalleryPicker Worker") {
            public void run() {
            	// Scanning runs only from the granted-permission callback.
            	LePermissionManager.getInstance().processPermission(12, 
                        new LePermissionManager.PermissionCallback() {

                            @Override
                            public void doOnGrantedPermission() {
                	scanAllBuckets();
       					
       					}
       			});
    	
            }

           
        };
        
        // The thread is registered with BitmapManager before it starts, and stopWorker cancels its
        // decodes.
        BitmapManager.getInstance().allowDecode(worker);
	worker.start();
    }

    Intent pickIntent;

    private void stopWorker() {
        if (worker != null) {
            BitmapManager.getInstance().cancelThreadDecode(worker, getContext().getContentResolver());
            loadCancelled = true;
            // The join makes the worker finish before the adapter and loaders are cleared; an
            // interrupt is only logged.
            try {
                worker.join();
            } catch (InterruptedException ex) {
                Log.e("GalleryPicker", "join interrupted");
            }
            worker = null;
            uiHandler.removeMessages(0);
            adapter.clearBuckets();
            adapter.refresh();
            releaseLoaders();
        }
    }

    // A mounted event alone leaves the current state untouched.
    private void onMediaStateChanged(Intent intent) {
        String action = intent.getAction();

        // Unmount and eject both mean storage is gone and nothing is scanning. Scanner start and
        // finish set only the scanning flag.
        if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            updateScanState(true, false);
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            updateScanState(true, false);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
            updateScanState(false, true);
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
            updateScanState(false, false);
        }
    }
    
    private void updateScanState(boolean unmounted, boolean scanning) {
        // No restart when the state is unchanged. Otherwise the worker is always stopped; it is
        // restarted only while storage is mounted, and the empty hint is shown while unmounted.
        if (unmounted == this.unmounted && scanning == this.scanning)return;
        stopWorker();
        this.unmounted = unmounted;
        this.scanning = scanning;
        if (this.unmounted) {
            showEmptyHint();           
        } else {
        	hideEmptyHint();
            startWorker();
        }
    }

    private void showEmptyHint(){
    	showNoImageText = true;
    	invalidate();
    }
    
    private void hideEmptyHint(){
    	showNoImageText = false;
    	invalidate();
    }

    BroadcastReceiver mediaReceiver;
    ContentObserver mediaObserver;

    /**
     * List positions match adapter indices because the title bar is a sibling view, not a list
     * header.
     */
    private void openBucket(int position) {
    	adapter.buckets.get(position).openInPicker(getContext(), pickIntent);
    }
    
    private void addAllPhotosItem() {
    	allPhotosItem = new CropTitleBar(getContext(),  getResources().getString(R.string.all_photo), false ,null);
    	addView(allPhotosItem);
    }
    
	/**
	 * Title bar at the top, list directly below it.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils.layoutAt(allPhotosItem, 0, 0);
		int listviewTop = allPhotosItem.getMeasuredHeight() + 0;
		ViewUtils.layoutAt(listView, 0, listviewTop);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		// A height spec of 0 means UNSPECIFIED, so the title bar picks its own height and the list
		// gets the rest.
		allPhotosItem.measure(widthMeasureSpec, 0);
		int listViewHeight = h - allPhotosItem.getMeasuredHeight();
		ViewUtils.measureView(listView, w, listViewHeight);
	}
    
	@Override
	public void onThemeChanged() {
		// Light themes use the feature wallpaper; the dark theme uses plain black.
		if (!LeThemeManager.getInstance().isDarkTheme()){
			LeTheme.setFeatureWallpaper(this);
		} else {
			this.setBackgroundColor(getContext().getResources().getColor(R.color.black));
		}
	}

	public void setListener(Listener listener){
		this.pickListener = listener;
	}
}
