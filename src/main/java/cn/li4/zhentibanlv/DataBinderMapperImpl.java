/*
 * Maps this module's Android layout resource IDs to their data binding classes and back. A static
 * SparseIntArray turns each R.layout ID into a local constant from 1 to 27. getDataBinder switches
 * on that constant, checks the root view's tag against the expected "layout/<name>_0" string and
 * builds the matching binding. It throws on a missing or mismatched tag and returns null for
 * layouts it does not know. getLayoutId does the reverse lookup from tag string to R.layout ID
 * through a nested holder map. collectDependencies lists two further mappers, from the base
 * adapters library and from cn.li4.lib_base.
 */
package cn.li4.zhentibanlv;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.li4.zhentibanlv.databinding.ActBeginnerBindingImpl;
import cn.li4.zhentibanlv.databinding.ActBookEvaluateBindingImpl;
import cn.li4.zhentibanlv.databinding.ActBookInfoBindingImpl;
import cn.li4.zhentibanlv.databinding.ActBookListBindingImpl;
import cn.li4.zhentibanlv.databinding.ActPaperDownloadHomeBindingImpl;
import cn.li4.zhentibanlv.databinding.ActPaperDownloadInfoBindingImpl;
import cn.li4.zhentibanlv.databinding.ActPaperSearchBindingImpl;
import cn.li4.zhentibanlv.databinding.ActPdfViewBindingImpl;
import cn.li4.zhentibanlv.databinding.ActZixunInfoBindingImpl;
import cn.li4.zhentibanlv.databinding.ActivityZixunInfoBindingImpl;
import cn.li4.zhentibanlv.databinding.FragBookInfoBindingImpl;
import cn.li4.zhentibanlv.databinding.FragBookPlBindingImpl;
import cn.li4.zhentibanlv.databinding.FragHomeBindingImpl;
import cn.li4.zhentibanlv.databinding.FragNbBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemBannerBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemBeginnerEncourageBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemBeginnerIntroductionBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemBookBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemDownloadPaperBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemMilestoneBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemMilestoneLastImgBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemNbTabBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemPingjiaBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemShuaTiBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemSinglePadPictureBindingImpl;
import cn.li4.zhentibanlv.databinding.ItemSinglePictureBindingImpl;
import cn.li4.zhentibanlv.databinding.PadHomeFragmentLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local IDs start at 1, not 0, because SparseIntArray.get returns 0 for an absent key;
   * getDataBinder relies on 0 meaning "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTBEGINNER = 1;

  private static final int LAYOUT_ACTBOOKEVALUATE = 2;

  private static final int LAYOUT_ACTBOOKINFO = 3;

  private static final int LAYOUT_ACTBOOKLIST = 4;

  private static final int LAYOUT_ACTPAPERDOWNLOADHOME = 5;

  private static final int LAYOUT_ACTPAPERDOWNLOADINFO = 6;

  private static final int LAYOUT_ACTPAPERSEARCH = 7;

  private static final int LAYOUT_ACTPDFVIEW = 8;

  private static final int LAYOUT_ACTZIXUNINFO = 9;

  private static final int LAYOUT_ACTIVITYZIXUNINFO = 10;

  private static final int LAYOUT_FRAGBOOKINFO = 11;

  private static final int LAYOUT_FRAGBOOKPL = 12;

  private static final int LAYOUT_FRAGHOME = 13;

  private static final int LAYOUT_FRAGNB = 14;

  private static final int LAYOUT_ITEMBANNER = 15;

  private static final int LAYOUT_ITEMBEGINNERENCOURAGE = 16;

  private static final int LAYOUT_ITEMBEGINNERINTRODUCTION = 17;

  private static final int LAYOUT_ITEMBOOK = 18;

  private static final int LAYOUT_ITEMDOWNLOADPAPER = 19;

  private static final int LAYOUT_ITEMMILESTONE = 20;

  private static final int LAYOUT_ITEMMILESTONELASTIMG = 21;

  private static final int LAYOUT_ITEMNBTAB = 22;

  private static final int LAYOUT_ITEMPINGJIA = 23;

  private static final int LAYOUT_ITEMSHUATI = 24;

  private static final int LAYOUT_ITEMSINGLEPADPICTURE = 25;

  private static final int LAYOUT_ITEMSINGLEPICTURE = 26;

  private static final int LAYOUT_PADHOMEFRAGMENTLAYOUT = 27;

  /**
   * The capacity of 27 matches the 27 put calls in the static block below. Keys are R.layout
   * resource IDs and values are the local constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

  static {
    // A layout needs both an entry here and a case in getDataBinder. If the entry is missing,
    // getDataBinder returns null for that layout even though its case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_beginner, LAYOUT_ACTBEGINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_book_evaluate, LAYOUT_ACTBOOKEVALUATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_book_info, LAYOUT_ACTBOOKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_book_list, LAYOUT_ACTBOOKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_paper_download_home, LAYOUT_ACTPAPERDOWNLOADHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_paper_download_info, LAYOUT_ACTPAPERDOWNLOADINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_paper_search, LAYOUT_ACTPAPERSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_pdf_view, LAYOUT_ACTPDFVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_zixun_info, LAYOUT_ACTZIXUNINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_zixun_info, LAYOUT_ACTIVITYZIXUNINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_book_info, LAYOUT_FRAGBOOKINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_book_pl, LAYOUT_FRAGBOOKPL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_home, LAYOUT_FRAGHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frag_nb, LAYOUT_FRAGNB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_banner, LAYOUT_ITEMBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_beginner_encourage, LAYOUT_ITEMBEGINNERENCOURAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_beginner_introduction, LAYOUT_ITEMBEGINNERINTRODUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_book, LAYOUT_ITEMBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_download_paper, LAYOUT_ITEMDOWNLOADPAPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_milestone, LAYOUT_ITEMMILESTONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_milestone_last_img, LAYOUT_ITEMMILESTONELASTIMG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_nb_tab, LAYOUT_ITEMNBTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pingjia, LAYOUT_ITEMPINGJIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shua_ti, LAYOUT_ITEMSHUATI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_single_pad_picture, LAYOUT_ITEMSINGLEPADPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_single_picture, LAYOUT_ITEMSINGLEPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pad_home_fragment_layout, LAYOUT_PADHOMEFRAGMENTLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0, which skips the tag check and the switch and ends at the final
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this module, so views from
      // other modules are never asked for a tag here.
      final Object tag = view.getTag();
      // A null tag is rejected with a plain RuntimeException before any case is tried, even for a
      // known layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: R.layout.item_book maps to 18, so only the tag "layout/item_book_0" builds an
      // ItemBookBindingImpl. A non-null tag such as "layout/item_banner_0" throws an
      // IllegalArgumentException naming item_book.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTBEGINNER: {
          // Calling equals on the literal works for a tag of any type, because a non-String tag
          // just fails the comparison and reaches the throw below.
          if ("layout/act_beginner_0".equals(tag)) {
            return new ActBeginnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_beginner is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTBOOKEVALUATE: {
          if ("layout/act_book_evaluate_0".equals(tag)) {
            return new ActBookEvaluateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_book_evaluate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTBOOKINFO: {
          if ("layout/act_book_info_0".equals(tag)) {
            return new ActBookInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_book_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTBOOKLIST: {
          if ("layout/act_book_list_0".equals(tag)) {
            return new ActBookListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_book_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPAPERDOWNLOADHOME: {
          if ("layout/act_paper_download_home_0".equals(tag)) {
            return new ActPaperDownloadHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_paper_download_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPAPERDOWNLOADINFO: {
          if ("layout/act_paper_download_info_0".equals(tag)) {
            return new ActPaperDownloadInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_paper_download_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPAPERSEARCH: {
          if ("layout/act_paper_search_0".equals(tag)) {
            return new ActPaperSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_paper_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTPDFVIEW: {
          if ("layout/act_pdf_view_0".equals(tag)) {
            return new ActPdfViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_pdf_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTZIXUNINFO: {
          if ("layout/act_zixun_info_0".equals(tag)) {
            return new ActZixunInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for act_zixun_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYZIXUNINFO: {
          if ("layout/activity_zixun_info_0".equals(tag)) {
            return new ActivityZixunInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_zixun_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGBOOKINFO: {
          if ("layout/frag_book_info_0".equals(tag)) {
            return new FragBookInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_book_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGBOOKPL: {
          if ("layout/frag_book_pl_0".equals(tag)) {
            return new FragBookPlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_book_pl is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGHOME: {
          if ("layout/frag_home_0".equals(tag)) {
            return new FragHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGNB: {
          if ("layout/frag_nb_0".equals(tag)) {
            return new FragNbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_nb is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBANNER: {
          if ("layout/item_banner_0".equals(tag)) {
            return new ItemBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBEGINNERENCOURAGE: {
          if ("layout/item_beginner_encourage_0".equals(tag)) {
            return new ItemBeginnerEncourageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_beginner_encourage is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBEGINNERINTRODUCTION: {
          if ("layout/item_beginner_introduction_0".equals(tag)) {
            return new ItemBeginnerIntroductionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_beginner_introduction is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBOOK: {
          if ("layout/item_book_0".equals(tag)) {
            return new ItemBookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDOWNLOADPAPER: {
          if ("layout/item_download_paper_0".equals(tag)) {
            return new ItemDownloadPaperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_download_paper is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMILESTONE: {
          if ("layout/item_milestone_0".equals(tag)) {
            return new ItemMilestoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_milestone is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMILESTONELASTIMG: {
          if ("layout/item_milestone_last_img_0".equals(tag)) {
            return new ItemMilestoneLastImgBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_milestone_last_img is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNBTAB: {
          if ("layout/item_nb_tab_0".equals(tag)) {
            return new ItemNbTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_nb_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPINGJIA: {
          if ("layout/item_pingjia_0".equals(tag)) {
            return new ItemPingjiaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pingjia is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHUATI: {
          if ("layout/item_shua_ti_0".equals(tag)) {
            return new ItemShuaTiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shua_ti is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSINGLEPADPICTURE: {
          if ("layout/item_single_pad_picture_0".equals(tag)) {
            return new ItemSinglePadPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_single_pad_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSINGLEPICTURE: {
          if ("layout/item_single_picture_0".equals(tag)) {
            return new ItemSinglePictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_single_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_PADHOMEFRAGMENTLAYOUT: {
          if ("layout/pad_home_fragment_layout_0".equals(tag)) {
            return new PadHomeFragmentLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pad_home_fragment_layout is invalid. Received: " + tag);
        }
      }
    }
    // Only IDs absent from the lookup table reach this line, since every one of the 27 cases
    // either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before the lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The switch below has no cases, so a known layout
      // with a non-null tag still falls through to return null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Reading InnerLayoutIdLookup.sKeys here triggers that class's static initializer on first
    // use, so the map is built only when a tag lookup is needed. For example, "layout/frag_home_0"
    // gives R.layout.frag_home, while "layout/frag_home_1" is absent and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before auto-unboxing the Integer, which would otherwise throw a
    // NullPointerException for an unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, mapped to "_all", is registered, so any other id returns null from
    // SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 fits the two mappers added below, which stay in insertion order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.li4.lib_base.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the binding-variable name table used by convertBrIdToString. Its static block runs on
   * the first access to sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps tag strings to R.layout IDs for the same 27 layouts as INTERNAL_LAYOUT_ID_LOOKUP. Its
   * keys must stay identical to the tag literals compared in getDataBinder, or getLayoutId and
   * getDataBinder will disagree about which tags are valid.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      sKeys.put("layout/act_beginner_0", R.layout.act_beginner);
      sKeys.put("layout/act_book_evaluate_0", R.layout.act_book_evaluate);
      sKeys.put("layout/act_book_info_0", R.layout.act_book_info);
      sKeys.put("layout/act_book_list_0", R.layout.act_book_list);
      sKeys.put("layout/act_paper_download_home_0", R.layout.act_paper_download_home);
      sKeys.put("layout/act_paper_download_info_0", R.layout.act_paper_download_info);
      sKeys.put("layout/act_paper_search_0", R.layout.act_paper_search);
      sKeys.put("layout/act_pdf_view_0", R.layout.act_pdf_view);
      sKeys.put("layout/act_zixun_info_0", R.layout.act_zixun_info);
      sKeys.put("layout/activity_zixun_info_0", R.layout.activity_zixun_info);
      sKeys.put("layout/frag_book_info_0", R.layout.frag_book_info);
      sKeys.put("layout/frag_book_pl_0", R.layout.frag_book_pl);
      sKeys.put("layout/frag_home_0", R.layout.frag_home);
      sKeys.put("layout/frag_nb_0", R.layout.frag_nb);
      sKeys.put("layout/item_banner_0", R.layout.item_banner);
      sKeys.put("layout/item_beginner_encourage_0", R.layout.item_beginner_encourage);
      sKeys.put("layout/item_beginner_introduction_0", R.layout.item_beginner_introduction);
      sKeys.put("layout/item_book_0", R.layout.item_book);
      sKeys.put("layout/item_download_paper_0", R.layout.item_download_paper);
      sKeys.put("layout/item_milestone_0", R.layout.item_milestone);
      sKeys.put("layout/item_milestone_last_img_0", R.layout.item_milestone_last_img);
      sKeys.put("layout/item_nb_tab_0", R.layout.item_nb_tab);
      sKeys.put("layout/item_pingjia_0", R.layout.item_pingjia);
      sKeys.put("layout/item_shua_ti_0", R.layout.item_shua_ti);
      sKeys.put("layout/item_single_pad_picture_0", R.layout.item_single_pad_picture);
      sKeys.put("layout/item_single_picture_0", R.layout.item_single_picture);
      sKeys.put("layout/pad_home_fragment_layout_0", R.layout.pad_home_fragment_layout);
    }
  }
}
