/*
 * Orders file-list entries so that folders come before files, and entries of the same kind sort by
 * name.
 */
package com.lenovo.browser.fileexplorer;

import java.util.Comparator;

class LeFileExplorerView$ItemComparator implements Comparator {
   final LeFileExplorerView explorerView;

   LeFileExplorerView$ItemComparator(LeFileExplorerView view) {
      this.explorerView = view;
   }

   /**
    * String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". Two folders, or two
    * files, compare by name only.
    */
   public int compareItems(LeFileListItemModel item1, LeFileListItemModel item2) {
      return item1.isDirectory() && !item2.isDirectory()?-1:(!item1.isDirectory() && item2.isDirectory()?1:item1.getName().compareTo(item2.getName()));
   }

   @Override
   public int compare(Object object1, Object object2) {
      // Both arguments must be LeFileListItemModel objects, or the casts throw ClassCastException.
      LeFileListItemModel item1 = (LeFileListItemModel)object1;
      LeFileListItemModel item2 = (LeFileListItemModel)object2;
      return this.compareItems(item1, item2);
   }
}
