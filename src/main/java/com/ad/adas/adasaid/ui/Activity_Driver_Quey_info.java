/*
 * Lists the driver registrations stored in the local SQLite table registration_info and lets the
 * user delete one by long-press. onStart replaces the list and starts a thread that reads every
 * row, then posts DATE_LOADING_FINISH to a main-thread handler, which binds a new adapter over
 * that list. The context-menu delete first drops the item from the list and adapter, then removes
 * the matching rows from registration_info and face_mode in one transaction keyed by idnum. The
 * add button opens Activity_NewAdd, and coming back runs onStart again, which reloads the list.
 */
package com.ad.adas.adasaid.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.adapter.LvTemplateAdapter;
import com.ad.adas.adasaid.model.RegistrationInfo;
import com.ad.adas.adasaid.utils.DBhelper;

import java.util.ArrayList;
import java.util.List;

public class Activity_Driver_Quey_info extends AppCompatActivity implements View.OnClickListener {
    private ImageButton ibBack;
    private ImageButton ibAddDriver;
    private ListView lvTemplate;
    private Context mContext;
    /**
     * Shared by the loader thread, the handler's adapter and the delete action; it is replaced on
     * every onStart.
     */
    private List<RegistrationInfo> registrationInfos = null;
    private LvTemplateAdapter adapter;
    /**
     * Message code the loader thread sends once the rows are read.
     */
    public static final  int DATE_LOADING_FINISH = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_quey_info);
        mContext=this;
        findViews();
        initDates();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh list on each start keeps rows from being added twice when returning from the add
        // screen.
        registrationInfos=new ArrayList<>();
        getDates();

    }

    //查找控件
    private void findViews()
    {
        ibBack      = (ImageButton) findViewById(R.id.tb_back);
        ibAddDriver = (ImageButton) findViewById(R.id.ib_add_driver);
        lvTemplate  = (ListView)    findViewById(R.id.lv_template);
        //注册上下文菜单
        registerForContextMenu(lvTemplate);
    }


    //初始化控件
    private void initDates() {
        ibBack.setOnClickListener(this);
        ibAddDriver.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tb_back:      //返回按钮
                finish();
                break;
            case R.id.ib_add_driver:
                startActivity(new Intent(mContext,Activity_NewAdd.class));
                break;
            default:
                break;
        }

    }

    //查询数据库信息
    public void getDates()
    {
        // The query runs off the main thread; the result reaches the UI only through the handler
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBhelper dBhelper=new DBhelper(mContext);
                SQLiteDatabase rdb=dBhelper.getReadableDatabase();
                // Reads all columns of all rows with no ordering, so rows appear in whatever order
                // SQLite returns them.
                Cursor cursor=rdb.query("registration_info",null,null,null,null,null,null);
                // With an empty table the loop is skipped, but the finish message is still sent,
                // so an empty adapter is bound.
                if(cursor!=null&&cursor.getCount()>0)
                {
                    while (cursor.moveToNext())
                    {
                        String drivername = cursor.getString(cursor.getColumnIndex("drivername"));
                        String idnum      = cursor.getString(cursor.getColumnIndex("idnum"));
                        String driverid   = cursor.getString(cursor.getColumnIndex("driverid"));
                        String isok       = cursor.getString(cursor.getColumnIndex("isok"));
                        String moban      = cursor.getString(cursor.getColumnIndex("moban"));
                        // The constructor takes name, moban, driverid, isok, idnum, which is not
                        // the order the columns are read above.
                        registrationInfos.add(new RegistrationInfo(drivername,moban,driverid,isok,idnum));
                    }
                }
                cursor.close();
                rdb.close();
                handler.sendEmptyMessage(DATE_LOADING_FINISH);
            }
        }).start();
    }

    /**
     * 主线程的信息显示
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case DATE_LOADING_FINISH:   //信息更新完毕

                    // Builds a new adapter over the current list on every load instead of reusing
                    // the previous one.
                    adapter=new LvTemplateAdapter(mContext,registrationInfos);
                    lvTemplate.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 上下文菜单
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (id) {
            case R.id.delete_template:
                // The menu position indexes registrationInfos directly, because the adapter was
                // built over this same list.
                String idnum=registrationInfos.get(menuInfo.position).getIdnum();
                registrationInfos.remove(menuInfo.position);
                adapter.notifyDataSetChanged();
                // The list entry is already removed before the database work, so if deletion fails
                // the row disappears from the screen but stays in the table.
                DBhelper dBhelper=new DBhelper(mContext);
                SQLiteDatabase rdb=dBhelper.getReadableDatabase();
                rdb.beginTransaction();
                try {
                    // Both deletes share one transaction: if either throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back both.
                    rdb.delete("registration_info","idnum=?",new String[]{idnum});
                    rdb.delete("face_mode","idnum=?",new String[]{idnum});
                    rdb.setTransactionSuccessful();
                }catch (Exception e)
                {
                    Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                }finally {
                    rdb.endTransaction();
                }
                rdb.close();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_lv_template, menu);
    }
}
