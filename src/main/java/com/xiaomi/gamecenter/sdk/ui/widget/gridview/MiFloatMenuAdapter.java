/*
 * Backs a grid of float-menu entries. It keeps a list of MiFloatMenuData items, inflates one item
 * view per position from a layout looked up by name, and binds each entry into that view when the
 * view is a MiFloatMenuIconItem. insertItems is the only path that fills the list: it holds lock
 * while adding, can filter duplicates through the checkDuplicates and areItemsEqual hooks, then
 * calls onItemsChanged and notifyDataSetChanged. The dataReady flag gates what getCount,
 * getMenuItem and getItemId expose. Most methods first pass their arguments to PatchRuntime.invoke
 * and, when the result is matched, return its value instead of running their own body.
 */
package com.xiaomi.gamecenter.sdk.ui.widget.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MiFloatMenuData;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MiFloatMenuIconItem;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础的Adapter<br>
 * 具备自身的数据控制部分逻辑
 *
 */
public class MiFloatMenuAdapter extends BaseAdapter {
    /**
     * Shared by every PatchRuntime.invoke call in this class; each call adds its own id and
     * argument types.
     */
    public static PatchBridge patchRedirect;

    /**
     * Monitor held by insertItems while it creates and extends the list; no other method here
     * synchronizes on it.
     */
    protected Object lock = new Object();

    /**
     * 内部item对象List
     */
    protected List<MiFloatMenuData> items;
    /**
     * 标志内部List是否准备完毕可以进行更新
     */
    protected boolean dataReady;
    /**
     * Passed on to every item view that MenuItemHolder inflates; recycled views keep the config
     * they were inflated with.
     */
    public AppConfig config;

    private Context context;
    private int itemLayoutRes;

    /**
     * 构造函数
     */
    public MiFloatMenuAdapter(Context context, AppConfig config) {
        super();
        this.context = context;
        dataReady = false;
        this.config = config;
        // Resolved once here by resource name; every item view this adapter inflates uses this
        // single layout.
        itemLayoutRes = ResourceHelper.getLayoutId(context,
                "mio_mifloat_meun_icon_item");
    }

    /**
     * 插入一串内容信息到内部列表中<br>
     * 并在开启禁止重复标志时进行重复信息过滤<br>
     * 在列表尾部插入新数据项
     *
     * @param data
     */
    public void addItems(Object[] data) {
        if (PatchRuntime.invoke(new Object[]{data},this,patchRedirect,false,1509,new Class[]{Object[].class},Void.TYPE).matched){
            return;
        }
        // Appends at the tail and drops the array of actually added items that insertItems
        // returns.
        insertItems(data, false);
    }

    /**
     * 该方法用于将一个数据对象数组更新到内部的数据列表中。 同时具备了禁止重复数据插入的机制。需要注意的是，该方法在数据不为空时会调用notifyDataSetChanged方法。该方法是一个同步操作。
     * 由于ListView的Adapter机制本身确定了他是一个和屏幕绘制时机相关联的一个机制。因此，在此处增加了一个异步锁的机制，用于锁定列表的更新操作。
     * 同时，该方法本身运行在主线程。因此要尽量保证该方法的效率 否则不论操作在不在主线程都回导致用户看到的界面卡顿，出现“死机”现象。
     *
     * @param data  需要添加的数据
     * @param first 是否添加到列表的首位
     * @return 实际添加的内容
     */
    public Object[] insertItems(Object[] data, boolean first) {
        // The boolean is passed to the dispatcher boxed as a Byte, 1 for true and 0 for false.
        PatchResult proxyResult = PatchRuntime.invoke(new Object[]{data,new Byte(first?(byte)1:(byte)0)},this,patchRedirect,false,1508,new Class[]{Object[].class, boolean.class},Object[].class);
        if (proxyResult.matched){
            return ((Object[]) proxyResult.value);
        }
        // A null array is the only way to clear dataReady. Afterwards getCount reports 0 and
        // getMenuItem returns null even though the list itself is kept, and no change notification
        // is sent.
        if (data != null) {
            /** 禁止在数据更新的过程中对列表数据进行修改。本操作可能需要一定时序，但是对于数据准确性非常重要 **/
            synchronized (lock) {
                // Set even for an empty array, so insertItems(new Object[0], false) on a fresh
                // adapter creates an empty list, reports count 0 and still notifies observers.
                dataReady = true;
                // The list is created lazily on the first non-null insert, with room for 40
                // entries before it grows.
                if (items == null)
                    items = new ArrayList<MiFloatMenuData>(40);
                else if (items.size() == 0)
                    ;
                else {
                    int insert_size = items.size();
                    for (int i = 0; i < insert_size; i++)
                        ;
                }
                /**
                 * 增加数据重复插入而导致界面厂产出现重复内容。
                 */
                List<MiFloatMenuData> added = new ArrayList<MiFloatMenuData>(40);
                // Each element is cast to MiFloatMenuData; an element of another type throws
                // ClassCastException after earlier elements of the same call are already in the
                // list.
                for (Object iSrc : data) {
                    boolean insert = true;
                    // The duplicate scan covers the whole current list, including entries added
                    // earlier in this same call, so a batch A, A2 where areItemsEqual(A, A2) is
                    // true keeps only A.
                    if (checkDuplicates()) {
                        for (MiFloatMenuData iDest : items)
                            if (areItemsEqual(iDest, (MiFloatMenuData) iSrc)) {
                                insert = false;
                                break;
                            }
                    }
                    if (insert) {
                        // With first set, each element goes to index 0 in turn, so inserting [A,
                        // B] into [X] gives [B, A, X]: the batch reversed, ahead of the old items.
                        if (first) {
                            items.add(0, (MiFloatMenuData) iSrc);
                        } else
                            items.add((MiFloatMenuData) iSrc);
                        added.add((MiFloatMenuData) iSrc);
                    }
                }
                // The subclass hook runs while lock is still held and before observers are told of
                // the change.
                onItemsChanged();
                this.notifyDataSetChanged();
                // Only the inserted elements are returned, in input order; for example, data [A,
                // B, C] with B judged a duplicate returns [A, C]. The array is an Object[], not a
                // MiFloatMenuData[].
                return added.toArray();
            }
        } else {
            dataReady = false;
            return null;
        }
    }

    /**
     * 继承类复写此函数以处理相关元素的状态数据变化。<br>
     * 注意: 本函数在notifyDataChanged之前调用
     */
    public void onItemsChanged() {
    }

    /**
     * 继承类复写此函数以判断两个列表元素的数据是否相等。<br>
     * 此方法为插入时动作规则判断时使用，判断两个数据是不是逻辑相同的
     *
     * @param iDest 比较的目的
     * @param iSrc  比较的原数据
     * @return 两个元素是否相同
     */
    public boolean areItemsEqual(MiFloatMenuData iDest, MiFloatMenuData iSrc) {
        // The default treats no two items as equal, so overriding checkDuplicates alone filters
        // nothing.
        return false;
    }

    /**
     * 继承类通过复写或者设置状态值来确定是否打开重复过滤机制，通过重复对象判断的机制避免插入重复项。<br>
     * 当列表元素具备唯一性，且缺乏唯一标识是不再有许要额外调用，以提升效率。
     *
     * @return 是否打开重复项过滤检测机制
     */
    public boolean checkDuplicates() {
        // Returning false skips the duplicate scan in insertItems, so every element of data is
        // inserted.
        return false;
    }

    /**
     * 获取内部列表长度。
     * 只有在列表数据准备就绪的状态下才会返回实际数值。
     *
     * @return 返回列表长度
     */
    @Override
    public int getCount() {
        PatchResult proxyResult = PatchRuntime.invoke(new Object[0], this, patchRedirect, false, 1512, new Class[0], Integer.TYPE);
        if (proxyResult.matched) {
            return (Integer) proxyResult.value;
        }
        // Reports 0 until insertItems has run with non-null data, and again after a null insert.
        return dataReady && items != null ? items.size() : 0;
    }

    /**
     * 获取指定item对象实例
     *
     * @param i 索引
     * @return 内部真实的DataObject对象 如果不能获取返回NULL
     */
    @Override
    public Object getItem(int i) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{new Integer(i)}, this, patchRedirect, false, 1516, new Class[]{Integer.TYPE}, Object.class);
        // Falls back to getMenuItem, so the same out-of-range and not-ready cases yield null here.
        return (proxyResult.matched ? proxyResult.value
                : getMenuItem(i));
    }

    /**
     * 获取内部真实的类型对象
     *
     * @param i 索引
     * @return 内部真实的DataObject对象
     */
    public MiFloatMenuData getMenuItem(int i) {
        PatchResult proxyResult = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, patchRedirect, false, 1513, new Class[]{Integer.TYPE}, MiFloatMenuData.class);
        if (proxyResult.matched) {
            return ((MiFloatMenuData) proxyResult.value);
        }
        // Out-of-range or not-ready lookups return null rather than throwing; with three items,
        // getMenuItem(3) and getMenuItem(-1) both give null.
        if (i < 0)
            return null;
        if (!dataReady)
            return null;
        if (items == null)
            return null;
        if (i >= items.size())
            return null;
        return items.get(i);
    }

    /**
     * 获取实例项索引号
     *
     * @param i 索引
     * @return 与局索引相同类型类型返回索引, 否则为0
     */
    @Override
    public long getItemId(int i) {
        // The position itself is the id, with no bounds check; 0 is returned while the data is not
        // ready.
        if (dataReady)
            if (items != null)
                return i;
        return 0;
    }

    /**
     * 获取<code>ListView</code>所使用数据列表实例
     *
     * @return
     */
    public List<MiFloatMenuData> getItems() {
        // Returns the adapter's own list, not a copy, and null before the first insert; changes
        // made through it skip lock, onItemsChanged and notifyDataSetChanged.
        return this.items;
    }

    /**
     * 清空内部数据
     */
    public void clearItems() {
        if (! PatchRuntime.invoke(new Object[0], this, patchRedirect, false, 1511, new Class[0], Void.TYPE).matched) {
            // Empties the list in place; dataReady stays as it is and no change notification is
            // sent from here.
            if (MiFloatMenuAdapter.isListEmpty(items))
                return;
            else
                items.clear();
        }
    }

    /**
     * 获取View对象
     *
     * @param i         索引
     * @param view      存在的重复可利用资源
     * @param viewGroup 父<code>ListView</code>
     * @return
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{new Integer(i),view,viewGroup}, this, patchRedirect, false, 1514, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.matched){
            return ((View) proxyResult.value);
        }
        // Reads the list directly, unlike getMenuItem, so i must be a valid index into items.
        MiFloatMenuData object = items.get(i);
        // Reuses the holder tagged on view when view is non-null; otherwise a new item view is
        // inflated.
        MenuItemHolder holder = MenuItemHolder.obtain(context, view,
                viewGroup, itemLayoutRes, i, config, object);
        // Binds holder.itemView, which is either the recycled view or the newly inflated one.
        return bindItemView(holder.itemView, i, getMenuItem(i));
    }

    /**
     * 将数据元素绑定到View对象中进行操作
     *
     * @param convertView 绑定到的View对象
     * @param pos         位置
     * @param obj         数据类型对象
     * @return 绑定完毕的对象
     */
    public View bindItemView(View convertView, int pos, MiFloatMenuData obj) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{convertView,new Integer(pos),obj}, this, patchRedirect, false, 1515, new Class[]{View.class, Integer.TYPE, MiFloatMenuData.class}, View.class);
        if (proxyResult.matched){
            return ((View) proxyResult.value);
        }
        // Only MiFloatMenuIconItem views get data; any other view comes back unchanged and
        // unbound. The view returned by bindData becomes the grid's item view.
        if (convertView instanceof MiFloatMenuIconItem) {
            return ((MiFloatMenuIconItem) convertView).bindData(obj);
        }
        return convertView;
    }

    /** 检测列表是否为空 **/
    public static boolean isListEmpty(List<?> list) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{list}, null, patchRedirect, true, 1510, new Class[]{List.class}, Boolean.TYPE);
        if (proxyResult.matched){
            return (Boolean) proxyResult.value;
        }
        // Null and zero-size lists both count as empty.
        return list == null || list.size() <= 0;
    }

    /**
     * Stored as the tag of each inflated item view, so a recycled view hands back its holder in
     * obtain.
     */
    public static class MenuItemHolder {
        public static PatchBridge patchRedirect;
        /**
         * 将convertView维持在数据发生变化时的状态，比如当前view的位置是positon
         * 当前在convertView中绘制的数据是position
         * 当数据发生变化，绑定的数据是change
         **/
        private int position;
        /**
         * The view this holder was created with, or the one it was last rebound to in obtain.
         */
        private View itemView;
        private MiFloatMenuData item;

        public static MenuItemHolder obtain(Context context,
                View convertView, ViewGroup viewGroup,
                int layoutRes, int pos, AppConfig config,
                MiFloatMenuData item) {
            PatchResult proxyResult =
                    PatchRuntime.invoke(new Object[]{context,convertView,viewGroup,new Integer(layoutRes),new Integer(pos),config,item}, null, patchRedirect, true, 1517, new Class[]{Context.class, View.class, ViewGroup.class, Integer.TYPE, Integer.TYPE, AppConfig.class, MiFloatMenuData.class}, MenuItemHolder.class);
            if (proxyResult.matched){
                return (MenuItemHolder) proxyResult.value;
            }
            MenuItemHolder holder;
            if (convertView == null) {
                holder = new MenuItemHolder(context, viewGroup,
                        layoutRes, config, item);
            } else {
                // Assumes convertView was inflated by this holder's constructor: a view with a tag
                // of another type throws ClassCastException, and one with no tag throws
                // NullPointerException on the next line.
                holder = (MenuItemHolder) convertView.getTag();
                holder.setItem(item);
                holder.itemView = convertView;
            }
            // Position is refreshed on both paths, so a recycled holder reflects the latest bind.
            holder.position = pos;
            return holder;
        }

        private MenuItemHolder(Context context, ViewGroup viewGroup,
                int layoutRes, AppConfig config, MiFloatMenuData item) {
            this.item = item;
            // Inflated against viewGroup without attaching, so layout params come from the parent;
            // the layout's root must be a MiFloatMenuIconItem for this cast.
            MiFloatMenuIconItem convertView = (MiFloatMenuIconItem) LayoutInflater.from(context)
                    .inflate(layoutRes, viewGroup, false);
            convertView.setConfig(config);
            // The tag lets obtain find this holder again when the view is recycled.
            convertView.setTag(this);
            this.itemView = convertView;
        }

        public void setItem(MiFloatMenuData item) {
            this.item = item;
        }

        public MiFloatMenuData getItem() {
            return item;
        }
    }

}
