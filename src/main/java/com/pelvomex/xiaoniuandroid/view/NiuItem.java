/*
 * Builds a configurable list row by inflating a fixed layout into this RelativeLayout and setting
 * up each child from styleable attributes that init reads by index. The operation value picks the
 * mode: 1 shows an editable field whose keyboard follows the input-type value, and any other value
 * shows read-only content instead. Value 3 also makes a click on the row collapse or re-expand the
 * parent's children after index 0. The public setters then change the text, colors and visibility
 * of the same child views. isEditOperation tells the mode afterwards purely from the edit field's
 * visibility, and the warning and OK color methods depend on it.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/*****
 * 自定义条目控件
 * 
 * 包含标题、内容展示或编辑框、扩展内容、标签、操作图标与分隔线
 * **
 */
public class NiuItem extends RelativeLayout {

  /**
   * Values compared against the input-type attribute at styleable index 25 in edit mode; PHONE and
   * MOBILE both get the phone keyboard.
   */
  public static final int PHONE = 0;
  public static final int DECIMAL = 1;
  public static final int NUMBER = 2;
  public static final int PASSWORD = 3;
  public static final int MOBILE = 4;

  /**
   * Child views found once in init from the inflated layout; later methods cast them to TextView,
   * EditText or ImageView, so the layout must supply those types under these ids.
   */
  public View _container;
  public View containerRL;
  public View _must;
  public View _icon;
  public View _desc;
  public View _line;
  public View _edit;
  public View _lineColor;
  public View _content;
  public View _extContent;
  public View _tag;
  public View _operationIcon;

  /**
   * Mirrors whether the required mark is shown; init and setMust keep the two in step.
   */
  public boolean _isMust = false;

  /**
   * True means the siblings are currently shown. expansion reads it to pick a direction and flips
   * it only when the item has a parent.
   */
  private boolean _isExpansioned = true;
  /**
   * Replaced in init by the operation attribute, which defaults to 0 (read-only); extraExpansion
   * acts only when it is 3.
   */
  private int _nOperation = -1;

  /**
   * Stays -1 unless the item is in edit mode, where the attribute value is stored here.
   */
  public int _editInputType = -1;

  /**
   * Set on a sibling that a collapse hid while it was visible, so the next expand restores only
   * those items.
   */
  private boolean _isExpansionByBrother = false;

  public NiuItem(Context context) {
    super(context);
    init(context, null, 0);
  }

  public NiuItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public NiuItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  /**
   * Runs from every constructor; with a null AttributeSet every read below returns its default, so
   * the item falls back to read-only mode with no title, tag, icon or operation icon.
   */
  private void init(Context context, AttributeSet attrs, int defStyle) {
    LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.com_niu_item, this);
    final TypedArray typedArray =
        getContext().obtainStyledAttributes(attrs, R.styleable.NiuItem, defStyle, 0);

    {
      _container = findViewById(R.id.container);
      containerRL = findViewById(R.id.containerRL);
      _must = findViewById(R.id.must);
      _icon = findViewById(R.id.icon);
      _desc = findViewById(R.id.desc);
      _edit = findViewById(R.id.edit);
      _content = findViewById(R.id.content);
      _extContent = findViewById(R.id.extContent);
      _tag = findViewById(R.id.tag);
      _operationIcon = findViewById(R.id.operationIcon);
      _line = findViewById(R.id.line);
      _lineColor = findViewById(R.id.lineColor);
    }

    {
      // Add input length filter
      InputFilter inputFilter[] = new InputFilter[1];
      // The one filter array is shared by all four text views, so each is cut off at 100
      // characters of input; text set through setText is also filtered.
      inputFilter[0] = new InputFilter.LengthFilter(100); // Set length limit
      ((EditText) _edit).setFilters(inputFilter);
      ((EditText) _edit).setEllipsize(TextUtils.TruncateAt.valueOf("END"));
      ((TextView) _desc).setFilters(inputFilter);
      ((TextView) _desc).setEllipsize(TextUtils.TruncateAt.valueOf("END"));
      ((TextView) _content).setFilters(inputFilter);
      ((TextView) _content).setEllipsize(TextUtils.TruncateAt.valueOf("END"));
      ((TextView) _extContent).setFilters(inputFilter);
      ((TextView) _extContent).setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    // Index 1 decides the required mark; the field has to be set before the visibility check that
    // follows.
    _isMust = typedArray.getBoolean(1, false);

    if (!_isMust) {
      _must.setVisibility(View.GONE);
    }

    // A missing resource comes back as -1, which hides the left icon.
    final int nIconID = typedArray.getResourceId(3, -1);

    if (nIconID < 0) {
      _icon.setVisibility(View.GONE);
    } else {
      ((ImageView) _icon).setImageResource(nIconID);
    }

    // 是否可删除
    boolean bDelAble = typedArray.getBoolean(4, false);
    // Runs after the icon above, so a deletable item replaces any configured icon with the delete
    // drawable.
    if (bDelAble) {
      setDelAble(bDelAble);
    }
    {
      final String strDesc = typedArray.getString(5);

      if (!TextUtils.isEmpty(strDesc)) {
        // Index 8 defaults to true; false hides the title even when a title string is given.
        if (typedArray.getBoolean(8, true)) {
          ((TextView) _desc).setText(strDesc);
          // setTextAppearance is skipped in the layout editor preview. The color from index 6 is
          // applied afterwards so that it overrides the appearance's color.
          if (!isInEditMode()) {
            ((TextView) _desc).setTextAppearance(
                getContext(),
                typedArray.getResourceId(7,
                    android.R.attr.textAppearanceMedium));
          }
          ((TextView) _desc).setTextColor(typedArray.getColor(6,
              getResources().getColor(R.color.g3)));
        } else {
          _desc.setVisibility(View.GONE);
        }
      } else {
        _desc.setVisibility(View.GONE);
      }
    }
    {
      // 标签
      final String strTag = typedArray.getString(19);
      // An absent or empty tag hides the tag view instead of leaving an empty gap.
      if (null != strTag && !strTag.isEmpty()) {
        ((TextView) _tag).setText(strTag);
      } else {
        _tag.setVisibility(View.GONE);
      }
    }
    {
      // Only an explicit false at index 0 changes the container to the item background color.
      if (!typedArray.getBoolean(0, true)) {
        _container.setBackgroundColor(getResources().getColor(R.color.item_background));
      }
    }
    {

      final String strExtContent = typedArray.getString(15);
      // 扩展内容
      ((TextView) _extContent).setText(strExtContent);
      ((TextView) _extContent).setTextColor(typedArray.getColor(17,
          getResources().getColor(R.color.g1)));
      // Index 18 turns phone numbers in the extended text into tappable links; LinkMovementMethod
      // is needed for the taps to register.
      if (typedArray.getBoolean(18, false)) {
        ((TextView) _extContent).setAutoLinkMask(Linkify.PHONE_NUMBERS);
        ((TextView) _extContent).setMovementMethod(LinkMovementMethod.getInstance());
      }
    }

    // 操作类型：1 为编辑，3 为展开/收起
    _nOperation = typedArray.getInt(24, 0);

    // Read-only mode: the edit field is hidden and the content text is shown. Any value other than
    // 1, including the default 0, lands here.
    if (_nOperation != 1) {

      _edit.setVisibility(View.GONE);

      {
        // Content
        final String strContent = typedArray.getString(12);
        ((TextView) _content).setText(strContent);
        if (!isInEditMode()) {
          ((TextView) _content).setTextAppearance(
              getContext(),
              typedArray.getResourceId(13,
                  android.R.attr.textAppearanceMedium));
        }
        ((TextView) _content).setTextColor(typedArray.getColor(14,
            getResources().getColor(R.color.g1)));
      }

      // Only mode 3 makes the whole row clickable to toggle its siblings.
      if (_nOperation == 3) {
        setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            expansion();
          }
        });
      }

      ((ViewGroup) _container).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    } else if (_nOperation == 1) {

      {
        final String strHint = typedArray.getString(2);
        ((EditText) _edit).setHint(strHint);
        ((EditText) _edit).setHintTextColor(getResources().getColor(R.color.g3));
      }

      {
        // 直接编辑
        _content.setVisibility(View.GONE);
        // In edit mode the content and tag views are hidden regardless of the attributes read
        // earlier.
        _tag.setVisibility(View.GONE);

        // Input type select
        _editInputType = typedArray.getInt(25, -1);
        // The default of -1, or any unknown value, leaves the EditText's input type untouched;
        // DECIMAL allows digits and a decimal point but no sign.
        switch (_editInputType) {
          case DECIMAL:
            // Number type limit
            ((EditText) _edit).setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            ((EditText) _edit).setKeyListener(new DigitsKeyListener(false, true));
            ViewUtils.setDecimalPoint(((EditText) _edit));
            break;
          case NUMBER:
            ((EditText) _edit).setInputType(InputType.TYPE_CLASS_NUMBER);
            break;
          case PASSWORD:
            ((EditText) _edit).setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            break;
          case PHONE:
          case MOBILE:
            ((EditText) _edit).setInputType(InputType.TYPE_CLASS_PHONE);
            break;
          default:
            // Default is simple text.
            break;
        }
      }
    }

    {
      // The operation icon is shown only when index 20 names a drawable; its size and id are
      // configured only in that case.
      final int nOperationIconID =
          typedArray.getResourceId(20, -1);
      if (nOperationIconID < 0) {
        _operationIcon.setVisibility(View.GONE);
      } else {
        ((ImageView) _operationIcon).setImageResource(nOperationIconID);

        // A positive resource id at index 23 replaces the operation icon's view id, so lookups by
        // R.id.operationIcon no longer find it.
        final int operationIconID =
            typedArray.getResourceId(23, -1);
        if (operationIconID > 0) {
          _operationIcon.setId(operationIconID);
        }

        final int nOperationIconWidth = typedArray.getDimensionPixelSize(21, -1);
        final int nOperationIconHeight = typedArray.getDimensionPixelSize(21, -1);
        // Layout params are changed only when a size was given, so the layout's own size stays
        // otherwise.
        if (nOperationIconWidth != -1 || nOperationIconHeight != -1) {
          ViewGroup.LayoutParams layoutParams = _operationIcon.getLayoutParams();
          if (nOperationIconWidth != -1) {
            layoutParams.width = nOperationIconWidth;
          }
          if (nOperationIconHeight != -1) {
            layoutParams.height = nOperationIconHeight;
          }
          _operationIcon.setLayoutParams(layoutParams);
        }
      }
    }

    {
      // Index 11 defaults to true; when the divider is kept, its color comes from index 10 and its
      // left inset from index 9.
      if (!typedArray.getBoolean(11, true)) {
        _line.setVisibility(View.GONE);
      } else {
        _lineColor.setBackgroundColor(typedArray.getColor(10,
            getResources().getColor(R.color.g5)));
        final int nLinePaddingLeft =
            typedArray.getDimensionPixelSize(9,
                getResources().getDimensionPixelSize(R.dimen.com_list_item_padding));
        _line.setPadding(nLinePaddingLeft, 0, 0, 0);
      }
    }

    // Must come after every attribute read above, since a recycled TypedArray may not be used
    // again.
    typedArray.recycle();
  }

  public void hideOperationIcon() {
    _operationIcon.setVisibility(View.GONE);
  }

  public void showOperationIcon() {
    _operationIcon.setVisibility(View.VISIBLE);
  }

  /**
   * 获取标题内容
   */
  public String getDescText() {
    return ((TextView) _desc).getText().toString();
  }

  /**
   * 获取描述内容
   */
  public String getContentText() {
    return ((TextView) _content).getText().toString();
  }

  /**
   * 获取扩展内容
   */
  public String getExtContentText() {
    return ((TextView) _extContent).getText().toString();
  }

  /***
   * 设置是否可删除，默认不可删除
   */
  public void setDelAble(boolean bDelAble) {

    // Turning deletion on always swaps in the delete drawable, so any icon that was shown before
    // is lost.
    if (bDelAble) {
      _icon.setVisibility(View.VISIBLE);
      ((ImageView) _icon).setImageResource(R.drawable.btn_del);
    } else {
      _icon.setVisibility(View.GONE);
    }
  }

  /**
   * 设置是否显示分隔线，默认显示
   */
  public void setLineVisibility(int visibility) {
    _line.setVisibility(visibility);
  }

  /***
   * 设置必填性，默认不是必填
   */
  public void setMust(boolean bMust) {
    if (bMust) {
      _must.setVisibility(View.VISIBLE);
      _isMust = true;
    } else {
      _must.setVisibility(View.GONE);
      _isMust = false;
    }
  }

  /**
   * 设置编辑框控件开启或关闭，默认开启
   */
  public void setEditEnabled(boolean bEnabled) {
    ((EditText) _edit).setEnabled(bEnabled);
  }

  /**
   * 设置编辑提示
   */
  public void setHintText(String strDesc) {
    ((EditText) _edit).setHint(strDesc);
  }

  public String getHintText() {
    return ((EditText) _edit).getHint().toString();
  }

  /**
   * 设置提示颜色
   */
  public void setHintTextColor(int nColorID) {
    ((EditText) _edit).setHintTextColor(getResources().getColor(nColorID));

  }

  /**
   * 设置Desc颜色
   */
  public void setDescTextColor(int nColorID) {
    ((TextView) _desc).setTextColor(getResources().getColor(nColorID));

  }

  /**
   * 设置Content文本颜色
   */
  public void setContentTextColor(int nColorID) {
    ((TextView) _content).setTextColor(getResources().getColor(nColorID));

  }

  /**
   * 设置Desc（题目部分）内容
   */
  public void setDesc(String strDesc) {
    ((TextView) _desc).setText(strDesc);
    _desc.setVisibility(View.VISIBLE);
  }

  public void setDescColor(int descColor){
    ((TextView) _desc).setTextColor(descColor);
    _desc.setVisibility(View.VISIBLE);
  }
  /**
   * 提示输入有误
   */
  public void showInputWarn() {

    // Edit mode turns the hint, any non-empty input and the title red. Otherwise the title turns
    // red if it has text, even when it is hidden, and the content turns red if not.
    if (isEditOperation()) {
      ((EditText) _edit).setHintTextColor(getResources().getColor(R.color.flag_red));
      if (!TextUtils.isEmpty(((EditText) _edit).getText())) {
        ((EditText) _edit).setTextColor(getResources().getColor(R.color.flag_red));
      }
      setDescTextColor(R.color.flag_red);

    } else {
      if (getDescText().length() > 0) {
        setDescTextColor(R.color.flag_red);
      } else {
        setContentTextColor(R.color.flag_red);
      }

    }

  }

  public EditText getEditText() {
    return (EditText) _edit;
  }

  /**
   * 输入正确，清除提示
   */
  public void showInputOK() {
    // Reverses showInputWarn: the hint and title go back to g3, non-empty input to g1, and in
    // read-only mode the title or the content to g3.
    if (isEditOperation()) {
      ((EditText) _edit).setHintTextColor(getResources().getColor(R.color.g3));
      if (!TextUtils.isEmpty(((EditText) _edit).getText())) {
        ((EditText) _edit).setTextColor(getResources().getColor(R.color.g1));
      }

      setDescTextColor(R.color.g3);
    } else {

      if (getDescText().length() > 0) {
        setDescTextColor(R.color.g3);
      } else {
        setContentTextColor(R.color.g3);
      }
    }
  }

  /**
   * Null becomes empty text and the title is shown; for example setContents(null) gives an empty
   * content with a visible title, while setContents("abc") hides the title.
   */
  public void setContents(String strContent) {
    if (strContent == null) {
      setContents("", false);
    } else {
      setContents(strContent, true);
    }
  }

  /**
   * 设置内容部分（类似TextView）
   */
  public void setContents(String strContent, boolean bHideDesc) {
    ((TextView) _content).setText(strContent);
    if (bHideDesc) {
      _desc.setVisibility(View.GONE);
    } else {
      _desc.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 设置extContent（扩展内容部分）
   */
  public void setExtContent(String strDesc) {
    ((TextView) _extContent).setText(strDesc);
  }

  public void setExtContentMoney(String strDesc) {
    // The yuan prefix is added only to non-empty text, but the money color is applied in both
    // cases.
    if (!TextUtils.isEmpty(strDesc)) {
      setExtContent("￥" + strDesc);
    }
    ((TextView) _extContent).setTextColor(getResources().getColor(R.color.money));
  }

  public void setExtContentPhoneNumber(String strDesc) {
    setExtContent(strDesc);
    ((TextView) _extContent).setAutoLinkMask(Linkify.PHONE_NUMBERS);
    ((TextView) _extContent).setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * 通过资源设置icon(不会恢复默认隐藏）
   */
  public void setIcon(int nID) {
    ((ImageView) _icon).setImageResource(nID);
    _icon.setVisibility(View.VISIBLE);
  }

  /**
   * 设置Icon
   * 
   * @param img
   *          图片
   */
  public void setIcon(Bitmap img) {
    ((ImageView) _icon).setImageBitmap(img);
    _icon.setVisibility(View.VISIBLE);
  }

  /**
   * 显示图标
   */
  public void showIcon() {
    _icon.setVisibility(View.VISIBLE);
  }

  /**
   * 设置编辑内容（类似EditText）
   */
  public void setEditContent(String str) {
    // Also makes the whole item visible, unlike setEditContentNoShow.
    setVisibility(View.VISIBLE);
    ((EditText) _edit).setText(str);
  }

  /**
   * 设置EditText文本内容，不显示
   */
  public void setEditContentNoShow(String str) {
    ((EditText) _edit).setText(str);
  }

  /**
   * 是否是可编辑操作
   * 
   * @return 是返回true,否则false
   */
  public boolean isEditOperation() {
    // The mode is read from the edit field's visibility, so hiding or showing that field from
    // outside changes what the warn and OK methods color.
    return !(_edit.getVisibility() == View.GONE) && !(_edit.getVisibility() == View.INVISIBLE);
  }

  public String getEditContent() {
    // Returns the input with leading and trailing whitespace removed.
    return ((EditText) _edit).getText().toString().trim();
  }

  /**
   * With no parent, nothing changes and the expanded flag is left as it was.
   */
  private void expansion() {
    ViewGroup vg = (ViewGroup) this.getParent();

    if (vg != null) {
      int childCount = vg.getChildCount();

      // The loop starts at index 1, so the parent's first child is never hidden or shown; if this
      // item is not that child, it hides itself along with the others.
      for (int i = 1; i < childCount; ++i) {
        View view = vg.getChildAt(i);
        // Collapsing hides every later child but flags only the NiuItems that were visible, so
        // NiuItems that were already hidden stay hidden on the next expand.
        if (_isExpansioned) {
          if (view instanceof NiuItem && view.getVisibility() == View.VISIBLE) {
            ((NiuItem) view).setExpansionByBrother(true);
            view.setVisibility(View.GONE);
          } else {
            view.setVisibility(View.GONE);
          }
        } else {
          // Expanding shows every non-NiuItem child, whatever its earlier state, but only the
          // flagged NiuItems, and it clears their flags.
          if (view instanceof NiuItem) {
            if (((NiuItem) view).getExpansionByBrother()) {
              view.setVisibility(View.VISIBLE);
              ((NiuItem) view).setExpansionByBrother(false);
            }
          } else {
            view.setVisibility(View.VISIBLE);
          }
        }
      }

      // Collapsing hides the divider and shows the down arrow; expanding restores both.
      if (_isExpansioned) {
        setLineVisible(false);
        setOperationIcon(R.drawable.btn_down);
      } else {
        setLineVisible(true);
        setOperationIcon(R.drawable.btn_up);
      }

      _isExpansioned = !_isExpansioned;

    }
  }

  private void setExpansionByBrother(boolean bFlag) {
    _isExpansionByBrother = bFlag;
  }

  private boolean getExpansionByBrother() {
    return _isExpansionByBrother;
  }

  public void extraExpansion(boolean exp) {
    if (_nOperation == 3 && getVisibility() != View.GONE) {
      // The flag is set to the opposite of the wanted state because expansion toggles it. For
      // example, exp true sets it false, expansion then shows the siblings and the flag ends up
      // true.
      _isExpansioned = !exp;
      expansion();
    }
  }

  public void setOperationIcon(int nOperationIconID) {
    // A negative id hides the icon; any other id is loaded as a drawable and shown.
    if (nOperationIconID < 0) {
      _operationIcon.setVisibility(View.GONE);
    } else {
      ((ImageView) _operationIcon).setImageDrawable(getResources().getDrawable(nOperationIconID));
      _operationIcon.setVisibility(View.VISIBLE);
    }
  }

  public void setLineVisible(boolean isVisible) {
    if (isVisible) {
      _line.setVisibility(View.VISIBLE);
    } else {
      _line.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Only delegates, so drawing is the same as RelativeLayout's.
    super.onDraw(canvas);
  }
}
