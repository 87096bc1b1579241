package com.seldatra.sharemoneybook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.Budget.Budget;
import com.seldatra.sharemoneybook.data.Budget.BudgetFullInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are either HEADER items for a major category or CHILD items for a small category. Every
 * child row directly follows its header in data.
 */
public class ExpandableBudgetSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/*
		이 어댑터는 Expandable Recyclerview구현을 위해 디자인 되었습니다.
		예산설정 화면에서 메이저 카테고리(헤더)와 스몰 카테고리(차일드)별 예산을 표시합니다.
	 */

    private OnBudgetSettingClick mCallback;
	
	/**
	 * These values serve both as Item.type and as the RecyclerView view type.
	 */
	public static final int HEADER = 0;
	public static final int CHILD = 1;

	private ArrayList<Item> data = new ArrayList<>();
	private boolean isIncome = false;
	private boolean isRoomOwner = false;
    public BudgetFullInfo budgetFullInfo;

	public ExpandableBudgetSettingAdapter(BudgetFullInfo budgetFullInfo, boolean isIncome, boolean isRoomOwner, OnBudgetSettingClick mCallback) {
		this.budgetFullInfo = budgetFullInfo;
		this.isIncome = isIncome;
        this.mCallback = mCallback;
		this.isRoomOwner = isRoomOwner;
		makeItemArrayList();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		RecyclerView.ViewHolder holder;
		switch(viewType) {
			case HEADER:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.budget_setting_header_row, parent, false);
				holder = new ExpandableBudgetHeaderViewHolder(v);
				break;
			case CHILD:
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.budget_setting_content_row, parent, false);
				holder = new ExpandableBudgetContentViewHolder(v);
				break;
			// getItemViewType only ever returns HEADER or CHILD, so this branch is not reached
			// from the shown data.
			default:
				holder = null;
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final Item item = data.get(position);
		switch(item.type) {
			case CHILD:
				final ExpandableBudgetContentViewHolder expandableBudgetContentViewHolder = (ExpandableBudgetContentViewHolder)holder;
				// Holders are recycled, so the click handlers read the item stored on the holder
				// rather than one captured at creation.
				expandableBudgetContentViewHolder.refferalItem = item;
				//자식 데이터는 보통 카테고리이다. 카테고리 텍스트 설정.
				expandableBudgetContentViewHolder.tvSubCategory.setText(item.budget.subString);
				//카테고리 아이디 텍스트 설정.
				expandableBudgetContentViewHolder.tvSubNo.setText(item.budget.subId);
				//스몰 카테고리 예산 텍스트 설정.
                if (item.budget.subBudgetPrice == null  || item.budget.subBudgetPrice.equals("0.000")) {
	                // Only null or the exact string "0.000" counts as unset. "0" or "0.00" would
	                // be formatted as a price.
	                expandableBudgetContentViewHolder.tvBudget.setText(GlobalApplication.getGlobalApplicationContext().getResources().getText(R.string.not_defined));
                } else {
	                String price = GonggaCurrencyUtil.getGonggaCurrencyFormat(item.budget.subBudgetPrice);
	                expandableBudgetContentViewHolder.tvBudget.setText(price);
                }
                expandableBudgetContentViewHolder.rlSubCategory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//이곳은 로그만 남기고 클릭 처리를 하지 않는다.
						Utils.gonggaLog("ExpandableBudgetSettingyAdapter: onClick");
					}
				});
				expandableBudgetContentViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        //1초 동안 중복 클릭 금지 적용
                        expandableBudgetContentViewHolder.btn_edit.setEnabled(false);
                        // Re-enables the button on the main thread 1000 ms after the click, so a
                        // double tap opens only one edit.
                        expandableBudgetContentViewHolder.btn_edit.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                expandableBudgetContentViewHolder.btn_edit.setEnabled(true);
                            }
                        }, 1000);
						Budget budget = expandableBudgetContentViewHolder.refferalItem.budget;
						// Passes the row's current adapter position.
						mCallback.onSubCategoryBudgetSettingClick(budget, expandableBudgetContentViewHolder.getAdapterPosition());
					}
				});
				// This runs after the listeners are set. For a non-owner the button stays
				// disabled, and the delayed re-enable never runs because no click can happen.
				if(isRoomOwner == false) {
					expandableBudgetContentViewHolder.btn_edit.setEnabled(false);
				}
				break;
			case HEADER:
				final ExpandableBudgetHeaderViewHolder expandableBudgetHeaderViewHolder = (ExpandableBudgetHeaderViewHolder) holder;
				expandableBudgetHeaderViewHolder.refferalItem = item;
				// majorImgId must be an integer string, or parseInt throws NumberFormatException
				// out of the bind.
				expandableBudgetHeaderViewHolder.ivCategory.setImageResource(GonggaCustomCategoryImageUtil.getMajorCategoryImageDrawableId(Integer.parseInt(item.budget.majorImgId)));
				//메이저 카테고리 이름을 설정한다.
				expandableBudgetHeaderViewHolder.tvMajorCategory.setText(item.budget.majorString);
				if (item.budget.majorBudgetPrice == null || item.budget.majorBudgetPrice.equals("0.000")) {
					//메이저 예산이 입력된 데이터가 없을 경우이다.
					//스몰 카테고리 예산을 합하여 표현한다.
					Double budgetSum = 0.0;
					//숨김 카테고리 리스트가 없는 경우 즉 확장(펼침)된 경우 실제 리스트에서 헤더 다음 데이터부터 다음 헤더 전까지 합한다.
					if (item.invisibleChildren == null) {
						//다음 헤더가 나오면 탈출한다.
						for (int i = position + 1; i < data.size(); i++) {
							Item secondLevelItem = data.get(i);
							if (secondLevelItem.type == ExpandableBudgetSettingAdapter.HEADER) {
								break;
							}
							// A null or non-numeric sub price throws inside parseDouble. It is
							// logged and left out of the sum.
							try {
								double subCategoryBudget = Double.parseDouble(secondLevelItem.budget.subBudgetPrice);
								budgetSum += subCategoryBudget;
							} catch (Exception e) {
								Utils.gonggaLog(e.toString());
							}
						}
					} else {
						//숨김 카테고리 리스트가 있는 경우 즉 닫힘(접힘)인 경우 숨김 리스트의 예산을 모두 합한다.
						for (int i = 0; i < item.invisibleChildren.size(); i++) {
							Item secondLevelItem = item.invisibleChildren.get(i);
							try {
								double subCategoryBudget = Double.parseDouble(secondLevelItem.budget.subBudgetPrice);
								budgetSum += subCategoryBudget;
							} catch (Exception e) {
								Utils.gonggaLog(e.toString());
							}
						}
					}
					// When every child is unset or unparsable, the header shows not_defined
					// instead of 0.
					if(budgetSum == 0){
						expandableBudgetHeaderViewHolder.tvBudget.setText(GlobalApplication.getGlobalApplicationContext().getResources().getText(R.string.not_defined));
					}else {
						String price = GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(budgetSum));
						expandableBudgetHeaderViewHolder.tvBudget.setText(price);
					}
				} else {
					//메이저 예산이 입력되어 있는 경우
					String price = GonggaCurrencyUtil.getGonggaCurrencyFormat(item.budget.majorBudgetPrice);
					expandableBudgetHeaderViewHolder.tvBudget.setText(price);
				}

				//메이저 카테고리 코드 넘버 설정
				expandableBudgetHeaderViewHolder.tvMajorNo.setText(item.budget.majorId);

				//확장/닫힘 아이콘 설정 - 아직 닫힘 처리 전이면 invisibleChild가 안생성된 상태이다. - 확장된 표시를 표현한다.
				if (item.invisibleChildren == null) {
					expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
				} else {
					expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
				}

				expandableBudgetHeaderViewHolder.rlMajorCategory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(item.invisibleChildren==null) {
							//하위 카테고리를 닫는다
							//추가, 삭제에 의해 헤더의 위치가 변할 수 있으므로 현재 위치를 다시 찾는다.
							item.invisibleChildren = new ArrayList<Item>();
							int count=0;
							// The header's position is looked up by identity because earlier
							// expands and collapses shift rows.
							int pos = data.indexOf(expandableBudgetHeaderViewHolder.refferalItem);
							// Moves the run of CHILD rows after the header, stopping at the next
							// HEADER or the end of data.
							while(data.size() > pos+1 && data.get(pos+1).type == CHILD) {
								item.invisibleChildren.add(data.remove(pos+1));
								count++;
							}
							//삭제된 행수만큼 notify하여 뷰에서 삭제한다.
							notifyItemRangeRemoved(pos+1, count);
							expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_plus75);
						} else {
							//하위 카테고리를 연다
							int pos = data.indexOf(expandableBudgetHeaderViewHolder.refferalItem);
							int index = pos+1;
							// Reinserts the children in their stored order directly after the
							// header.
							for(Item i : item.invisibleChildren) {
								data.add(index, i);
								index++;
							}
							//삽입된 행수만큼 notify하여 뷰에 삽입한다.
							notifyItemRangeInserted(pos+1, index-pos-1);
							expandableBudgetHeaderViewHolder.ivExpand.setImageResource(R.drawable.circle_minus75);
							//펼쳐진 상태를 표시하기 위해 숨김 리스트를 해체 null처리한다.
							item.invisibleChildren=null;
						}
					}
				});
				expandableBudgetHeaderViewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//1초 동안 중복 클릭 금지 적용
						expandableBudgetHeaderViewHolder.btn_edit.setEnabled(false);
						expandableBudgetHeaderViewHolder.btn_edit.postDelayed(new Runnable() {
							@Override
							public void run() {
								expandableBudgetHeaderViewHolder.btn_edit.setEnabled(true);
							}
						}, 1000);
						Budget budget = expandableBudgetHeaderViewHolder.refferalItem.budget;
						mCallback.onMajorCategoryBudgetSettingClick(budget, expandableBudgetHeaderViewHolder.getAdapterPosition());
					}
				});
				if(isRoomOwner == false) {
					expandableBudgetHeaderViewHolder.btn_edit.setEnabled(false);
				}
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		return this.data.get(position).type;
	}

	@Override
	public int getItemCount() {
		return this.data.size();
	}

	/*
		데이터를 새롭게 받으면 기존 헤더의 펼침/닫힘 상태를 유지하면서 아이템 리스트를 갱신한다.
		기존 헤더가 펼쳐진 상태였으면 새 리스트에서도 해당 헤더의 하위 카테고리를 펼친다.
	 */
	public void refreshItemArrayList() {
		// The rebuilt list starts with every header collapsed.
		ArrayList<Item> newChildCategoryToBeSet = getItemArrayList();
		for (int i = 0; i < newChildCategoryToBeSet.size(); i++) {
			Item newChildItem = newChildCategoryToBeSet.get(i);
			// New headers are paired with old headers by majorId. An old header with null invisibleChildren is
			// treated as expanded.
			Item oldHeaderItem = newChildItem.type == HEADER ? findOldHeader(newChildItem.budget.majorId) : null;
			if (oldHeaderItem != null ) {
				if (oldHeaderItem.invisibleChildren == null) {
					int startPositionToBeInserted = i + 1;
					//기존에 펼쳐진 헤더는 새롭게 생성된 아이템리스트에서도 펼친 상태로 만든다.
					for (Item item : newChildItem.invisibleChildren) {

						// Inserted children grow the list the loop walks, so i steps over them as
						// CHILD rows on later passes.
						newChildCategoryToBeSet.add(startPositionToBeInserted, item);
						startPositionToBeInserted++;
					}
					newChildItem.invisibleChildren = null;
				}
			}
		}
		this.data = newChildCategoryToBeSet;
	}

	private Item findOldHeader(String majorId) {
		for (Item old : this.data) {
			if (old.type == HEADER && old.budget.majorId.equals(majorId)) {
				return old;
			}
		}
		return null;
	}

	public ArrayList<Item> getItemArrayList() {
        ArrayList<Item> result = new ArrayList<Item>();
		result .clear();
		ArrayList<Budget> budgets;
		if(isIncome) {
			budgets = budgetFullInfo.budgetIncome;
		} else {
			budgets = budgetFullInfo.budgetExpense;
		}
        // budgets must be non-empty, or get(0) throws.
        Budget budget = budgets.get(0);
        String curMajorId = budget.majorId;
        // The first budget of each major group becomes both the header and that group's first
        // child.
        Item firstHeader = new Item(HEADER, budget);
        result.add(firstHeader);
        // Every header starts collapsed, so result holds only headers until something expands
        // them.
        firstHeader.invisibleChildren = new ArrayList<Item>();
        firstHeader.invisibleChildren.add(new Item(CHILD, budget));
        Item header = firstHeader;

        for (int i=1; i < budgets.size(); i++) {
            budget = budgets.get(i);
            // Grouping compares each budget only with the previous major id. Budgets must be
            // ordered so that equal majorIds are contiguous. A split group yields a second header.
            if (curMajorId.equals(budget.majorId)) {
                header.invisibleChildren.add(new Item(CHILD, budget));
            } else {
                curMajorId = budget.majorId;
                header = new Item(HEADER, budget);
                result.add(header);
                header.invisibleChildren = new ArrayList<Item>();
                header.invisibleChildren.add(new Item(CHILD, budget));
            }
        }
		return result;
	}

	public void makeItemArrayList() {
		data = getItemArrayList();
	}

	/*************** for budget sum ****************/
	public double getBudgetSum() {
		Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum");
		Double budgetPriceSum = 0.0;
		Double budgetPricePart = 0.0;
		Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum: data.size() = " + data.size());
		// This flag is carried from a header to the expanded CHILD rows after it. This depends on
		// the header-then-children order of data.
		boolean majorCategoryBudgetDefined = false;

		/*
			데이터 리스트에 표현되고 있는 스몰 카테고리 데이터를 펼쳐진 상태든, 닫힌 상태든 관계없이 예산을 구한다.
			데이터는 헤더 스몰, 다시 헤더 스몰의 반복구조이다.
			표현되는 데이터는 헤더(메이저 카테고리)와, 차일드(스몰 카테고리)로 이루어지고 메이저 카테고리와 서브카테고리에서 예산이 설정될 수 있다.
			메이저 카테고리의 예산이 설정됐을 경우에는 그 값을 더하고,
			메이저 카테고리의 예산이 미설정됐을 때는 그 하위 스몰 카테고리의 예산을 다 더한다.
		 */

		for(int i = 0; i < data.size(); i++) {
			Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum: i = " + i);
			Item item = data.get(i);
			if(item.type == HEADER ) {
				Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum: HEADER");
				if(item.budget.majorBudgetPrice == null || item.budget.majorBudgetPrice.equals("0.000")) {
					//메이저 카테고리 예산이 입력되어 있지 않은 경우
					majorCategoryBudgetDefined = false;
				} else {
					//메이저 카테고리 예산이 입력되어 있는 경우 그 값을 전체 예산 합에 더한다.
					majorCategoryBudgetDefined = true;
					// Here and below, a non-numeric price throws NumberFormatException out of this
					// method.
					budgetPricePart = Double.parseDouble(item.budget.majorBudgetPrice);
					budgetPriceSum +=  budgetPricePart;
				}
				// A collapsed header keeps its children here, so they are summed the same way as
				// expanded rows.
				if(item.invisibleChildren != null) {
					for (int j = 0; j < item.invisibleChildren.size(); j++) {
						Item itemChild = item.invisibleChildren.get(j);
						if (itemChild.budget.subBudgetPrice == null || itemChild.budget.subBudgetPrice.equals("0.000")) {
							// 스몰 카테고리가 정의가 안 되어 있다.
						} else {
							// 스몰카테고리가 정의되어 있다.
							Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum: childItem.budget.subBudgetPrice = " + itemChild.budget.subBudgetPrice );
							// A header with major price "50000.000" and a child at "20000.000"
							// adds 50000. An unset header with children at 10000 and 5000 adds
							// 15000.
							if (majorCategoryBudgetDefined) {
								// 메이저 예산이 정의되어 있으면 스몰카테고리의 예산은 의미가 없다.
							} else {
								//메이저 예산이 정의되어 있지 않은 경우에만 스몰 카테고리 예산을 더한다.
								budgetPricePart = Double.parseDouble(itemChild.budget.subBudgetPrice);
								budgetPriceSum += budgetPricePart;
							}
						}
					}
				}
			} else {
				Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum: CHILD");
				//사용자가 펼친 상태에서의 스몰 카테고리 정의 여부
				if(item.budget.subBudgetPrice == null || item.budget.subBudgetPrice.equals("0.000")) {
					// 스몰 카테고리가 정의가 안 되어 있다.
				} else   {
					// 스몰카테고리가 정의되어 있다.
					Utils.gonggaLog("ExpandableBudgetSettingAdapter: getBudgetSum: item.budget.subBudgetPrice = " + item.budget.subBudgetPrice );
					if(majorCategoryBudgetDefined) {
						// 메이저 예산이 정의되어 있으면 스몰카테고리의 예산은 의미가 없다.
					} else {
						//메이저 예산이 정의되어 있지 않은 경우에만 스몰 카테고리 예산을 더한다.
						budgetPricePart = Double.parseDouble(item.budget.subBudgetPrice);
						budgetPriceSum += budgetPricePart;
					}
				}
			}
		}
		return budgetPriceSum;
	}

	public void updateBudgetSum(TextView tv_total_price) {
		Utils.gonggaLog("ExpandableBudgetSettingAdapter: updateBudgetSum");
		tv_total_price.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(Double.toString(getBudgetSum())));
	}

	/**
	 * A row of the list. type is HEADER or CHILD. invisibleChildren is used only on headers and is
	 * null while expanded.
	 */
	public static class Item {
		public int type;
		public Budget budget;
		public List<Item> invisibleChildren;
		public Item(){}
		public Item(int type, Budget budget) {
			this.type = type;
			this.budget = budget;
		}
	}

	public static class ExpandableBudgetHeaderViewHolder extends RecyclerView.ViewHolder {
		ImageView ivCategory;
		ImageView ivExpand;
		TextView tvMajorCategory;
		RelativeLayout rlMajorCategory;
		TextView tvBudget;
		Button btn_edit;
		TextView tvMajorNo;
		Item refferalItem;
		ExpandableBudgetHeaderViewHolder(View itemView) {
			super(itemView);
			ivCategory = itemView.findViewById(R.id.iv_category);
			ivExpand = itemView.findViewById(R.id.iv_expand);
			tvMajorCategory = itemView.findViewById(R.id.tv_major_category);
			rlMajorCategory = itemView.findViewById(R.id.rl_major_category);
			tvMajorNo = itemView.findViewById(R.id.tv_major_no);
			tvBudget = itemView.findViewById(R.id.tv_budget);
			btn_edit = itemView.findViewById(R.id.btn_edit);
		}
	}

	public static class ExpandableBudgetContentViewHolder extends RecyclerView.ViewHolder {
		TextView tvSubCategory;
		RelativeLayout rlSubCategory;
		ImageView ivCheckmark;
		TextView tvSubNo;
		TextView tvBudget;
		Item refferalItem;
		Button btn_edit;
		ExpandableBudgetContentViewHolder(View itemView) {
			super(itemView);
			tvSubCategory = itemView.findViewById(R.id.tv_sub_category);
			rlSubCategory = itemView.findViewById(R.id.rl_sub_category);
			ivCheckmark = itemView.findViewById(R.id.iv_checkmark);
			tvSubNo = itemView.findViewById(R.id.tv_sub_no);
			tvBudget = itemView.findViewById(R.id.tv_budget);
			btn_edit = itemView.findViewById(R.id.btn_edit);
		}
	}
}
