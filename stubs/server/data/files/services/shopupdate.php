{"google": {"shopUpdateTime": "1765497600000"}, "amazon": {"shopUpdateTime": "1765497600000"}}
