/*
 * Wraps a caller-supplied layout in cus_content_dialog_layout, adding standard ok/cancel buttons
 * and a checkbox row. The constructor inflates that layout into cus_content_ll and caches the
 * views for the requested ids, which getView later returns by type. Each show() or
 * showWithCallback() first runs an optional DialogInitializer, then wires button visibility and
 * listeners, falling back to dismissListener, and finally picks the button backgrounds.
 * AsyncDialogAction is an initializer that loads data on a background thread and hands it to
 * onLoaded on the UI thread.
 */
package com.ixrarel.android.uiframwork.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Title: 自定义内容对话框类 
 */
public class CustomContentDialog extends BaseDialog {
  
  /** 对话框中按钮及勾选区域的点击事件对象 */
  private View.OnClickListener clickListener = null, cancelListener = null, checkListener = null;
  /** 确定与取消按钮的可见性 */
  private boolean[] buttonVisible = new boolean[] {
      true, true
  };
  /** 对话框的上下文 */
  protected Context context = null;
  /** 按钮所在的容器 */
  protected LinearLayout bottomLayout = null, dividerLine = null;
  /** 确定与取消按钮 */
  protected Button okButton = null, cancelButton = null;
  
  protected CheckBox selectCheckBox = null;
  protected LinearLayout selectLayout = null;

  private LinearLayout topLayout, middleLayout;
  
  /** 默认的按钮点击事件对象，实现对画框的关闭 */
  private View.OnClickListener dismissListener = new View.OnClickListener() {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public void onClick(View view) {
      int viewID = view.getId();
      // Closes the dialog for the ok, cancel, checkbox, checkbox-row and two info-row ids only;
      // clicks from any other view do nothing.
      if (viewID == R.id.dialog_button_ok || viewID == R.id.dialog_button_cancal || viewID == R.id.dialog_checkbox_select
          || viewID == R.id.dialog_rl_select
          || viewID == R.id.ll_closeinfo || viewID == R.id.ll_exitinfo) {
        cancel();
        dismiss();
      }
    }
  };
  /** 缓存对话框容器中的视图对象 */
  Map<Integer, View> viewCache = new HashMap<Integer, View>();

  /**
   * 构造方法，需要指定布局文件，以及需要提前缓存的视图ID
   */
  public CustomContentDialog(Context context, int layoutID, int[] cacheViewIDs) {
    super(context);
    setContentView(R.layout.cus_content_dialog_layout);
    // Runs before the caller's layout is inflated and before any id is cached.
    initView();

    // 将传入的布局文件放入LinearLayout中
    LinearLayout contentView = (LinearLayout) findViewById(R.id.cus_content_ll);
    // Inflating with a root attaches the new views as children of contentView, so their ids become
    // reachable through the dialog's findViewById.
    LayoutInflater.from(context).inflate(layoutID, contentView);

    // 将传入的需要缓存的视图ID添加到Map中
    if (cacheViewIDs != null && cacheViewIDs.length > 0) {
      for (int id : cacheViewIDs) {
        // The lookup runs after inflation so that ids inside layoutID resolve. An id that is not
        // found is still stored, with a null view, and getView then returns null for it; a
        // duplicate id just overwrites the same entry.
        viewCache.put(id, findViewById(id));
      }
    }

    // 获取默认的按钮及其所在的容器
    okButton = (Button) findViewById(R.id.dialog_button_ok);
    cancelButton = (Button) findViewById(R.id.dialog_button_cancal);
    bottomLayout = (LinearLayout) findViewById(R.id.dialog_nomal_bottom_ll);
    selectCheckBox = (CheckBox) findViewById(R.id.dialog_checkbox_select);
    selectLayout = (LinearLayout) findViewById(R.id.dialog_rl_select);
    dividerLine = (LinearLayout) findViewById(R.id.dialog_centor_line);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * 根据传入的视图ID，返回指定类型的视图
   * @param T : 指定类型的类
   * @param viewID : 视图的ID
   * @return : 返回指定类型的视图，失败返回null
   */
  @SuppressWarnings("unchecked")
  public <T> T getView(Class<T> T, int viewID) {
    // 从缓存中获取视图，如果不存在返回null
    View view = viewCache != null ? viewCache.get(viewID) : null;
    // isInstance guards the unchecked cast: asking for TextView.class on a cached Button returns
    // it, since Button extends TextView, while asking for ImageView.class on the same id returns
    // null.
    return (view != null && T.isInstance(view)) ? (T) view : null;
  }

  private void initView() {
    // 设置背景透明，去除原系统默认设置
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    
    // 从缓存中获取ID为0的ImageView
    ImageView iconImage = getView(ImageView.class, 0);
  }

  /**
   * 对对话框中的视图进行设置，主要是按钮的可见性
   * @param initializer : 将中的方法对要显示的对话框中的视图进行设置
   */
  private void applyCallback(DialogInitializer initializer) {
    // The initializer runs before the listeners are wired, so a listener it sets through
    // setClickListener is attached in this same pass.
    if (initializer != null) {
      initializer.init(this);
    }

    // topLayout and middleLayout, when non-null, follow the ok flag and clickListener just like
    // okButton.
    if (topLayout != null) {
      topLayout.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (clickListener == null) {
        topLayout.setOnClickListener(dismissListener);
      } else {
        topLayout.setOnClickListener(clickListener);
      }
    }
    if (middleLayout != null) {
      middleLayout.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (clickListener == null) {
        middleLayout.setOnClickListener(dismissListener);
      } else {
        middleLayout.setOnClickListener(clickListener);
      }
    }
    // 获取对话框中的确定以及取消按钮
    if (okButton != null) {
      okButton.setVisibility(buttonVisible[0] ? View.VISIBLE : View.GONE);
      if (clickListener == null) {
        okButton.setOnClickListener(dismissListener);
      } else {
        okButton.setOnClickListener(clickListener);
      }
    }
    
    if (cancelButton != null) {
      cancelButton.setVisibility(buttonVisible[1] ? View.VISIBLE : View.GONE);
      if (cancelListener == null) {
        cancelButton.setOnClickListener(dismissListener);
      } else {
        cancelButton.setOnClickListener(cancelListener);
      }
    }

    if (selectCheckBox != null) {
      if (checkListener == null) {
        // The row, not the checkbox itself, receives the listener; without checkListener, tapping
        // the row closes the dialog.
        selectLayout.setOnClickListener(dismissListener);
      } else {
        selectLayout.setOnClickListener(checkListener);
      }
    }
    // 更新按钮的背景色
    updateButtonBackgrounds();
  }

  /**
   * Same rule as the other dialogs: a lone visible button gets the single selector and the divider
   * is hidden, e.g. cancel visible with ok hidden makes cancel single and hides dividerLine, while
   * both visible gives left/right and shows the divider.
   */
  private void updateButtonBackgrounds() {
    if (!buttonVisible[0] && cancelButton != null) {
      cancelButton.setBackgroundDrawable(cancelButton.getContext().getResources().getDrawable(
          R.drawable.dialog_normal_btn_single_selector));
    } else if (cancelButton != null) {
      cancelButton.setBackgroundDrawable(cancelButton.getContext().getResources().getDrawable(
          R.drawable.dialog_normal_btn_left_selector));
    }
    if (!buttonVisible[1] && okButton != null) {
      okButton.setBackgroundDrawable(okButton.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_single_selector));
    } else if (okButton != null) {
      okButton.setBackgroundDrawable(okButton.getContext().getResources().getDrawable(R.drawable.dialog_normal_btn_right_selector));
    }

    if ((buttonVisible[1] && !buttonVisible[0]) || (buttonVisible[0] && !buttonVisible[1])) {
      if (dividerLine != null) {
        dividerLine.setVisibility(View.GONE);
      }
    } else {
      if (dividerLine != null) {
        dividerLine.setVisibility(View.VISIBLE);
      }
    }
  }

  /*
   * 给对话框中的确定按钮设置点击事件对象
   */
  public void setClickListener(View.OnClickListener listener) {
    // Used for the ok button from the next show() or showWithCallback() on; it replaces
    // dismissListener, so closing the dialog is then left to this listener.
    this.clickListener = listener;
  }

  /** {@inheritDoc} */
  @Override
  public void show() {
    super.show();
    // 对对话框中的按钮进行设置
    applyCallback(null);
  }

  public void showWithCallback(DialogInitializer c) {
    // Shows the dialog, then runs c, which may be null, before the buttons are wired.
    super.show();
    // 对对话框中的按钮进行设置
    applyCallback(c);
  }

  /** {@inheritDoc} */
  @Override
  public void cancel() {
    super.cancel();
  }

  /**
   * 接口，与自定义对话框中的View进行耦合，用于设置自定义对话框中的按钮或者CheckBox等的可见性
   */
  public interface DialogInitializer {
    
    /**
     * Receives the dialog just after it is shown and before its buttons are wired.
     */
    public void init(CustomContentDialog dialog);
  }

  /**
   * 异步任务对象类，该类同样用于与自定义对话框中的View进行耦合，在需要时与AsyncTask联动来对自定义对话框中的部件进行填充
   */
  public abstract class AsyncDialogAction implements DialogInitializer {

    /**
     * AsyncDialogAction is an inner, non-static class, so each instance needs an enclosing
     * CustomContentDialog, created as dialog.new SubclassName().
     */
    public AsyncDialogAction() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    /**
     * Runs on the AsyncTask's background thread, so it must not touch views; its result, null
     * included, is passed unchanged to onLoaded.
     */
    public abstract Object load();

    /**
     * Runs on the UI thread after load returns, so it may update the dialog's views.
     */
    public abstract void onLoaded(Object data, CustomContentDialog dialog);

    @Override
    public void init(CustomContentDialog dialog) {
      // Starts the task and returns at once, so applyCallback wires the buttons before any data
      // arrives; a listener set inside onLoaded only takes effect at the next show.
      new AsyncTask<Void, Void, Object>() {
        {
          if (Boolean.FALSE) {
            System.out.println(Hack.class);
          }
        }

        @Override
        protected Object doInBackground(Void... arg0) {
          return AsyncDialogAction.this.load();
        }

        protected void onPostExecute(Object result) {
          AsyncDialogAction.this.onLoaded(result, dialog);
        }
      }.execute(new Void[] {});
    }
  }
}
