/*
 * Runs the explorer's UI-side updates for the codes it receives. 700 delivers a directory listing,
 * 701 opens a waiting dialog, 702 delivers a file size as text, and 703 fills the list with
 * storage volumes. LeFileExplorerView passes this handler to its directory scanner and its
 * file-info thread. The handler writes into the explorer's shared listViewModel and then sorts it
 * through sortAndShowList.
 */
package com.lenovo.browser.fileexplorer;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Iterator;

class LeFileExplorerView$MessageHandler extends Handler {
   final LeFileExplorerView explorerView;

   LeFileExplorerView$MessageHandler(LeFileExplorerView view) {
      this.explorerView = view;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
      case 700:
         // The waiting dialog is dismissed even when the listing is stale and then dropped.
         this.explorerView.dismissWaitingDialog();
         // Locks the list model so that clearing and refilling it does not interleave with other
         // code that also locks on it.
         synchronized(this.explorerView.listViewModel) {
            LeFileModel fileModel = (LeFileModel)msg.obj;
            // A listing for a folder the user has already left is ignored. Otherwise a slow scan
            // could overwrite the list for the current folder.
            if(this.explorerView.currentPath.equals(fileModel.path)) {
               this.explorerView.listViewModel.clear();
               Iterator itor = fileModel.dirs.iterator();

               LeFileListItemModel item;
               while(itor.hasNext()) {
                  File dir = (File)itor.next();
                  item = new LeFileListItemModel();
                  // Type 1 marks folders and type 0 marks files. These entries carry only a name,
                  // so LeFileExplorerView resolves them against currentPath.
                  item.setType((byte)1);
                  item.setName(dir.getName());
                  this.explorerView.listViewModel.addItem(item);
               }

               itor = fileModel.files.iterator();

               while(itor.hasNext()) {
                  File file = (File)itor.next();
                  item = new LeFileListItemModel();
                  item.setType((byte)0);
                  item.setName(file.getName());
                  this.explorerView.listViewModel.addItem(item);
               }

               this.explorerView.sortAndShowList();
            }
            break;
         }
      case 701:
         // Opens the dialog only when none is showing, which prevents stacked dialogs.
         if(this.explorerView.waitingDialog == null) {
            this.explorerView.showWaitingDialog(2131165318);
         }
         break;
      case 702:
         this.explorerView.dismissWaitingDialog();
         // msg.obj must be a decimal string. Otherwise Long.valueOf throws NumberFormatException.
         long fileSize = Long.valueOf((String)msg.obj);
         this.explorerView.fileExplorer.showFileInfo(LeFileExplorerUtils.formatSize(this.explorerView.getContext(), fileSize));
         break;
      case 703:
         // Lists the storage volumes as top-level entries
         this.explorerView.listViewModel.clear();
         // A null or empty volume list leaves the list empty, and it is still sorted and shown.
         if(this.explorerView.sdCardPaths != null && this.explorerView.sdCardPaths.size() >= 1) {
            for(int i = 0; i < this.explorerView.sdCardPaths.size(); ++i) {
               String sdCardPath = (String)this.explorerView.sdCardPaths.get(i);
               // These two mount points are left out of the volume list.
               if(!sdCardPath.equals("/storage/usbotg") && !sdCardPath.equals("/storage/legacy")) {
                  LeFileListItemModel item = new LeFileListItemModel();
                  item.setType((byte)1);
                  // Volume entries carry a path. onItemClick skips them, and openItem reads the
                  // path while currentPath is "".
                  item.setPath(sdCardPath);
                  // The label is chosen by position in sdCardPaths, skipped entries included. For
                  // example, a fourth volume has no label id and is named by its path.
                  item.setName(i < this.explorerView.sdCardLabelIds.length
                        ? this.explorerView.getResources().getString(this.explorerView.sdCardLabelIds[i]) : sdCardPath);
                  this.explorerView.listViewModel.addItem(item);
               }
            }
         }
         this.explorerView.sortAndShowList();
      }

   }
}
