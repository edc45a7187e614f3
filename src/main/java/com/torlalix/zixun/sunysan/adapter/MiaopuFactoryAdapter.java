/*
 * Binds MiaoPuFactory records to adapter_miaopu_factory rows, showing name, distance and a
 * labelled address. The address is built from province, city and detail address and filled in by
 * OtherUtils.inintAdress. Each row keeps a FactoryViewHolder in its view tag, so its views are
 * found once at inflation and reused when the row is recycled.
 */
package com.torlalix.zixun.sunysan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlalix.zixun.R;
import com.torlalix.zixun.bean.MiaoPuFactory;
import com.torlalix.zixun.utils.OtherUtils;

import java.util.List;

public class MiaopuFactoryAdapter extends BaseAdapter {
    private Context context;
    private List<MiaoPuFactory> factories;

    public MiaopuFactoryAdapter(Context context, List<MiaoPuFactory> factories) {
        this.context = context;
        this.factories = factories;
    }

    @Override
    public int getCount() {
        return factories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the factory record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FactoryViewHolder factoryViewHolder;

        // Inflate and look up views only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_miaopu_factory, null);
            factoryViewHolder = new FactoryViewHolder(convertView);
            convertView.setTag(factoryViewHolder);
        } else {
            factoryViewHolder = (FactoryViewHolder) convertView.getTag();
        }
        factoryViewHolder.factoryName.setText(factories.get(position).getGg_name());
        factoryViewHolder.distance.setText(factories.get(position).getDistance());
        // The three parts are joined with no separator, so province "A", city "B" and detail "C"
        // give "ABC"; a null part is concatenated as the text "null". The result goes to
        // OtherUtils.inintAdress along with the label and the address view.
        OtherUtils.inintAdress("苗圃场地址·",
                factories.get(position).getProvince() + factories.get(position).getCity() + factories.get(position).getDetailAdress(), factoryViewHolder.address);

        // Set on every bind, so a recycled row's listener is replaced rather than kept from its
        // earlier position.
        factoryViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Caches the four views of one row so getView does not search the layout on each bind.
     */
    class FactoryViewHolder {
        RelativeLayout layout;
        TextView factoryName, distance, address;

        public FactoryViewHolder(View view) {
            factoryName = (TextView) view.findViewById(R.id.miaopu_factory_name);
            distance = (TextView) view.findViewById(R.id.miaopu_factory_distance);
            address = (TextView) view.findViewById(R.id.miaopu_factory_detail_adress);
            layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        }
    }
}
