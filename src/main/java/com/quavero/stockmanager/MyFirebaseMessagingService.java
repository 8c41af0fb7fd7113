/*
 * Handles Firebase push messages and turns each one into local database changes, and for plain
 * notifications also a visible system notification. The sender topic picks the path. Three topics,
 * built from the shared AppState.tenantId plus a suffix, carry transaction, order and inventory
 * sync data. Any other sender is parsed as a semicolon-separated notification text. The
 * transaction and order paths ignore messages that this device's active machine sent itself, and
 * they replace any stored row with the same id. Every failure is logged and swallowed, so one bad
 * message never stops the service.
 */
package com.quavero.stockmanager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import app.order.AppState;

import java.util.Date;
import java.util.List;

import app.model2.DateFormats;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationStatusMapper;
import app.model2.NotificationType;
import app.model2.NotificationTypeMapper;
import app.model2.OrderHeader;
import app.model2.OrderTypeMapper;
import app.model2.ProductRecord;
import app.model2.StockMovement;
import app.model2.StockTransaction;
import app.model2.TransactionTypeMapper;

import app.data.FileStatusParser;
import app.data.OrderStatus;
import app.data.OrderType;
import app.data.SyncType;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	/**
	 * The builder and the channel created in showNotification both use this id; on API 26 and
	 * later a notification only appears if these match.
	 */
	public static final String CHANNEL_ID = "stock_notifications";


	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		
		super.onMessageReceived(remoteMessage);
		 
		try {
 
			// The data map's text form is used twice: here only to test for emptiness, and in the
			// last branch as the text that is split into fields.
			String message = remoteMessage.getData().toString();
			if (TextUtils.isEmpty(message))
				return;
			
			try {
				// The tenant is looked up once per process from this device's id. Every topic
				// compared below contains it. If no tenant row is found, getTenantId throws, and
				// the message is dropped.
				if(TextUtils.isEmpty(AppState.tenantId)){
					String deviceId =  AppState.getDatabase(getApplicationContext()).getDeviceId(getApplicationContext (), null);
					AppState.tenantId = AppState.getDatabase(getApplicationContext()).db.tenantDao().findByImei(deviceId).getTenantId();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				AppState.logException(ex);
				return;
			}
			
			try {
				
				// A sender that matches none of the three sync topics falls through to the
				// notification branch at the end.
				if (remoteMessage.getFrom().equals("/topics/" + AppState.tenantId  + AppState.trxSyncSuffix)) { 
					
					 String trxUUID = remoteMessage.getData().get("TransactionId");
					 String barcode = remoteMessage.getData().get("Barcode");
					 String orderId = remoteMessage.getData().get("OrderId");
					 String machineId = remoteMessage.getData().get("machineId");
					 // A missing or malformed Quantity makes parseDouble throw, and the
					 // transaction is dropped. A missing "reversed" parses as false.
					 double quantity = Double.parseDouble(remoteMessage.getData().get("Quantity"));
					 boolean deleted = Boolean.parseBoolean(remoteMessage.getData().get("reversed"));
					 String transactionType = remoteMessage.getData().get("transactionType");

					// Without an active machine there is no code to compare the sender against, so
					// the message is ignored. A missing machineId throws on equals and is logged.
					ProductRecord currentMachine = AppState.getDatabase(getApplicationContext()).getActiveMachine(AppState.mainActivity);

					if(currentMachine==null)return;
					// Ignore changes that were sent by this device
					if(machineId.equals(currentMachine.getCode()))return;
					
					// Fields the payload does not carry are filled with -1 or empty strings. The
					// date is the time of receipt on this device.
					StockTransaction stockTransaction = new StockTransaction(barcode, quantity, orderId, DateFormats.now(), -1, -1.0F, -1.0F, "", "", machineId,
							deleted, TransactionTypeMapper.fromName(transactionType), AppState.tenantId, true, "", "");
					// The payload's TransactionId becomes the row key, so every device stores the
					// same transaction under one id.
					stockTransaction.setUuid(trxUUID);
					
					// Deleting and then inserting replaces the row. A resent or reversed
					// transaction overwrites the stored copy instead of duplicating it; for
					// example, reversed=true for a known id leaves one row with deleted set.
					StockTransaction oldStockTransaction = AppState.getDatabase(getApplicationContext()).db.transactionDao().findByTransactionId(stockTransaction.getUuid(), AppState.tenantId);
					if(oldStockTransaction != null) {
						AppState.getDatabase(getApplicationContext()).db.transactionDao().deleteByTransactionId(stockTransaction.getUuid(), AppState.tenantId);
					}
					AppState.getDatabase(getApplicationContext()).db.transactionDao().insertAll(stockTransaction);
		 
					 
				} else if (remoteMessage.getFrom().equals("/topics/" + AppState.tenantId + AppState.ordersSyncSuffix)) { 
 
					String fileID = remoteMessage.getData().get("FileId");
					String fileName = remoteMessage.getData().get("FileName");
					OrderStatus fileStatus = FileStatusParser.parse(remoteMessage.getData().get("FileStatus"));
					OrderType fileType =  OrderTypeMapper.fromName(remoteMessage.getData().get("OrderType"));
					String machineId = remoteMessage.getData().get("machineId");
					String fromBranchId = remoteMessage.getData().get("fromBranchId");
					String toBranchId = remoteMessage.getData().get("toBranchId");
					
					
					ProductRecord currentMachine = AppState.getDatabase(getApplicationContext()).getActiveMachine(AppState.mainActivity);

					if(currentMachine==null)return;
					if(machineId.equals(currentMachine.getCode()))return;
					
					OrderHeader orderHeader = new OrderHeader (fileName, "", DateFormats.now(), fileType,
							fileStatus, "", "", "", "", machineId, AppState.tenantId, true, fromBranchId, toBranchId);
					orderHeader.setUuid(fileID);
					// This uses the same replace-by-id pattern as transactions, keyed by FileId.
					OrderHeader oldOrderHeader = AppState.getDatabase(getApplicationContext()).db.syncEventDao().findByKey(orderHeader.getUuid (), AppState.tenantId);
					if(oldOrderHeader != null) {
						AppState.getDatabase(getApplicationContext()).db.syncEventDao()
						.deleteByKey(orderHeader.getUuid(), AppState.tenantId);
					}
					
					// For an Exported order the old header has already been deleted above and is
					// not reinserted. Instead, clearTenantData runs with the order id.
					if(orderHeader.getStatus() == OrderStatus.Exported) {
						AppState.getDatabase(getApplicationContext()).clearTenantData(orderHeader.getUuid ());
					}else {
						AppState.getDatabase(getApplicationContext()).db.syncEventDao().insertAll(orderHeader);
					}
					 
				}else if (remoteMessage.getFrom().equals("/topics/" + AppState.tenantId + AppState.inventorySyncSuffix)) { 
					 
					String depstk = remoteMessage.getData().get("depstk");
					String goid = remoteMessage.getData().get("goid");
					String goname = remoteMessage.getData().get("goname");
					// If either numeric field is missing or malformed, parseDouble throws and no
					// inventory row is created.
					Double minstock = Double.parseDouble(remoteMessage.getData().get("saleprice"));
					Double maxstock = Double.parseDouble(remoteMessage.getData().get("orderQTY"));
					String modifiedOn = remoteMessage.getData().get("creationDate");
					String modifiedBy = remoteMessage.getData().get("createdByUserId");
					
					
					// A row is only created when none exists yet for this goid and depstk.
					// Existing rows are never updated by this message.
					List<Inventory> inventories =  AppState.getDatabase(getApplicationContext()).getInventoryByBranch(goid, depstk);
					if (inventories == null  || inventories.size() ==  0) {
						// TextUtils.isEmpty also covers null, so any blank name becomes "-".
						String goodName = "-";
						if (goname != null && !TextUtils.isEmpty(goname))
							goodName = goname;
						
						// The key joins both ids; for example, goid "A12" and depstk "3" give
						// "A12-3". The three middle quantities start at zero.
						Inventory inventory = new Inventory ( goid.concat("-").concat(depstk), goid, depstk, goodName, minstock, 
								0.0, 
								0.0, 
								0.0, 0.0, maxstock, AppState.tenantId, DateFormats.parseDateTime(modifiedOn), modifiedBy, true, "");
						AppState.getDatabase(getApplicationContext()).db.inventoryDao().insertInventory(inventory);
					  
					}
				} else {

					// Payload format: {reference;title;body;createdOn;status;type;id}
					message =  message.replace("}", "");
					message =  message.replace("{", "");
					
					// The text needs at least seven fields. With fewer, the index reads below
					// throw, and the inner catch logs the error before anything is shown or
					// stored.
					String[] messageText = message.split(";");

					String reference = messageText[0];
					String title =  messageText[1];
					String body =  messageText[2];
					Date createdOn =  DateFormats.parseDateTime(messageText[3]);
					// Status and type arrive as integer codes. Text that is not a number throws
					// NumberFormatException here.
					NotificationStatus status = NotificationStatusMapper.fromCode(Integer.parseInt(messageText[4].toString()));
					NotificationType type = NotificationTypeMapper.fromCode(Integer.parseInt(messageText[5].toString()));
					String notificationLGID =  messageText[6].toString();

					// The notification is shown before any database work, so it still appears if a
					// later step fails.
					showNotification(title, body);

					// Older NEW notifications of the same type are marked OUTDATED before the new
					// one is inserted, so the new message is not caught by the update.
					// CheckBarcode messages skip this, and several of them can stay NEW.
					if (type != NotificationType.CheckBarcode){
						List<NotificationMessage> list = AppState.getDatabase (getApplicationContext())
								.getTransactionsByType(NotificationStatus.NEW, type);
						
						if ( list != null && list.size() > 0 ) {
							for (int i = 0; i < list.size(); i++) {
								NotificationMessage notification = list.get(i);
								AppState.getDatabase (getApplicationContext()).updateItemStatus(notification.getReference(), NotificationStatus.OUTDATED,
										notification.getBody());
							} 
						} 
					}

					if (type == NotificationType.ActivateDevice) {
						// Only the first "-" splits the body; for example, "Device-AB-1" passes
						// "AB-1". A body with no "-" throws on index 1 after the notification has
						// been shown, and the message is then not stored.
						String[] bodyParts = body.split("-", 2);
						AppState.getDatabase (getApplicationContext()).markMachineActive(AppState.loginActivity, bodyParts[1]);
					} else if (type == NotificationType.DenyDevice) {
						String[] bodyParts = body.split("-", 2);
						AppState.getDatabase (getApplicationContext()).markMachineDisabled(AppState.loginActivity, bodyParts[1]);
					}

					NotificationMessage notificationMessage =
							new NotificationMessage(notificationLGID, reference, body, createdOn, status, type, AppState.tenantId);
					AppState.getDatabase (getApplicationContext()).insertNotification(notificationMessage);

					// The UI is only touched while the main activity exists. The notification list
					// is reloaded only when tab 2 is the current tab.
					if (AppState.mainActivity != null) {
						AppState.mainActivity.refreshNotificationBadge();
						if (AppState.mainActivity.currentTab == 2) {
							AppState.notificationFragment.loadNotifications();
						}
					}

					// New products or reference barcodes on the server open a sync under the message's
					// id: the products server counts the rows since the last sync, and the row's action
					// (ProductImportTask / RefBarcodeSyncTask) imports them. It comes after the notification
					// is stored, so a failure here (products server unset or down) is logged, and the
					// row's action answers that its sync is invalid.
					if (type == NotificationType.NewOnlineProducts || type == NotificationType.NewOnlineRefBarcodes) {
						SyncType syncType = type == NotificationType.NewOnlineProducts ? SyncType.Products : SyncType.RefBarcode;
						StockMovement last = AppState.getDatabase(getApplicationContext()).getLatestSync(syncType);
						// When no earlier sync exists, a fixed early date is used so that the
						// server counts every row. The same text is parsed back below to become
						// the new row's date.
						String since = last == null ? "01-01-1978 00:00:00" : DateFormats.formatDateTime(last.getDate());
						// The products service is initialised before either count query uses it.
						AppState.getRestService(getApplicationContext()).InitProductsMngService();
						int total = syncType == SyncType.Products ? AppState.getProductsService(getApplicationContext()).CheckProductUpdates(since).totalRecords
								: AppState.getProductsService(getApplicationContext()).CheckRefBarcodeUpdates(since).totalRecords;
						// The sync row takes the notification's id, which lets the notification
						// row's action find it later.
						AppState.getDatabase(getApplicationContext()).db.productSyncDao().insertAll(
								new StockMovement(notificationLGID, 0, total, DateFormats.parseDateTime(since), AppState.tenantId, syncType));
					}
				}

			}catch (Exception ex) {
				// A failure in any branch is logged here, so the rest of that branch is skipped.
				ex.printStackTrace();
				AppState.logException(ex);
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppState.logException(e);
		}

	}

 
	/**
	 * Every notification is posted with id 0, so each new one replaces the one already showing
	 * instead of stacking.
	 */
	public final void showNotification(String title, String messageText) {
	 
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT refreshes the existing pending intent for request code 0.
		// FLAG_IMMUTABLE is required from API 31.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.mipmap.ic_launcher_stock)
				.setContentTitle(title)
				.setContentText(messageText)
				.setAutoCancel(true)
				.setVibrate(new long[] { 500, 500, 500, 500, 500 })
				.setLights(Color.BLUE, 1, 1)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From API 26 a notification shows only on a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// This runs for every message. If a channel with this id already exists, creating it
			// again does not create a second channel.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		notificationManager.notify(0, notificationBuilder.build());

 
	}

}
