package cn.li4.zhentibanlv.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ViewPager2Adapter extends FragmentStateAdapter {

   private List<Fragment> fragmentList ;
   private List<Long> fragmentIds = new ArrayList<>();
   private HashSet<Long> creatIds = new HashSet<>();
   private int j = 0;
   public ViewPager2Adapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
      super(fragmentActivity);
      fragmentList = list;
      update(list);
   }

   /**
    * Ids come from a counter that is never reset, so they never repeat across updates. Three pages
    * get 0,1,2, and a later update of two gets 3,4. The list is replaced with its ids, so
    * fragmentIds keeps the same length as fragmentList, as the position lookups below need.
    */
   public void update(List<Fragment> list) {
      fragmentList = list;
      fragmentIds.clear();
      creatIds.clear();
      for (int i = 0; i < list.size(); i++) {
         fragmentIds.add((long) j++);
      }
      notifyDataSetChanged();
   }

   @NonNull
   @Override
   public Fragment createFragment(int position) {
      long index = fragmentIds.get(position);
      // containsItem answers only from this set, so an id counts as present only after its
      // fragment has been created, and until an update replaces the ids.
      creatIds.add(index);
      // Returns the stored instance from the list rather than building a new one.
      Fragment fragment = fragmentList.get(position);
      return fragment;
   }

   @Override
   public int getItemCount() {
      return fragmentList.size();
   }

   @Override
   public long getItemId(int position) {
      return fragmentIds.get(position);
   }

   @Override
   public boolean containsItem(long itemId) {
      return creatIds.contains(itemId);
   }
}
